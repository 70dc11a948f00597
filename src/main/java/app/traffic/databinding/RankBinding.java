/*
 * Typed references for the ranking screen. They cover a list of per-app usage, an empty-state
 * block, the day and month tab texts with the date, and the usage-access prompt. The constructor
 * only stores views found elsewhere, in its parameter order.
 */
package app.traffic.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of dianyin_fragment_rank (written by hand; RankFragment.createBinding finds the views).
 */
public final class RankBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final LinearLayout llEmpty;
    public final LinearLayout llTab;
    public final RecyclerView rlvAppInfo;
    public final TextView tabDay;
    public final TextView tabMonth;
    public final TextView tvDate;
    public final TextView tvOpenUsagePermission;

    /**
     * tabDay comes before tabMonth. Both are TextView, so passing them swapped binds each tab to
     * the other's field with no error.
     */
    public RankBinding(ConstraintLayout rootView, LinearLayout llEmpty, LinearLayout llTab, RecyclerView rlvAppInfo,
            TextView tabDay, TextView tabMonth, TextView tvDate, TextView tvOpenUsagePermission) {
        this.rootView = rootView;
        this.llEmpty = llEmpty;
        this.llTab = llTab;
        this.rlvAppInfo = rlvAppInfo;
        this.tabDay = tabDay;
        this.tabMonth = tabMonth;
        this.tvDate = tvDate;
        this.tvOpenUsagePermission = tvOpenUsagePermission;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
