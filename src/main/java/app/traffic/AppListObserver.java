/*
 * Renders the app list that RankFragment's view model publishes. RankFragment.initData registers
 * it on appUsageLiveData. Each change either switches the rank screen to its empty state or fills
 * the fragment's adapter with the new rows. The adapter must already exist, and it does because
 * BaseBindingFragment runs initView before initData.
 */
package app.traffic;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.traffic.databinding.RankBinding;

import app.traffic.ui.AppTrafficAdapter;

import app.util.AppUtils;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AppListObserver implements Observer {
    public final RankFragment rankFragment;

    @Override
    public void onChanged(Object obj) {
        List appList = (List) obj;
        // An empty list shows the empty layout and hides both the list and the permission link.
        // The non-empty branch leaves the link's visibility as it was.
        if (appList.isEmpty()) {
            LinearLayout linearLayout = ((RankBinding) rankFragment.getBinding()).llEmpty;
            AppUtils.show(linearLayout);
            RecyclerView recyclerView = ((RankBinding) rankFragment.getBinding()).rlvAppInfo;
            AppUtils.hide(recyclerView);
            TextView textView = ((RankBinding) rankFragment.getBinding()).tvOpenUsagePermission;
            AppUtils.hide(textView);
        } else {
            LinearLayout linearLayout = ((RankBinding) rankFragment.getBinding()).llEmpty;
            AppUtils.hide(linearLayout);
            RecyclerView recyclerView = ((RankBinding) rankFragment.getBinding()).rlvAppInfo;
            AppUtils.show(recyclerView);
            AppTrafficAdapter appTrafficAdapter = rankFragment.adapter;
            if (appTrafficAdapter != null) {
                // Clear then addAll replaces the rows wholesale, so a list of 3 arriving after a
                // list of 10 leaves exactly 3 rows, and notifyDataSetChanged redraws them all.
                appTrafficAdapter.data.clear();
                appTrafficAdapter.data.addAll(appList);
                appTrafficAdapter.notifyDataSetChanged();
            } else {
                // Reached only if initView never ran. The call always throws, so the throw null
                // after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }
        }
    }

    public AppListObserver(RankFragment rankFragment) {
        this.rankFragment = rankFragment;
    }
}
