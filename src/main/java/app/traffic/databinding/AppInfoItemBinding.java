/*
 * Holds one app row's icon, name and usage views so a list can fill each row without repeated
 * lookups. The constructor only stores the views it is given.
 */
package app.traffic.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of dianyin_recycle_item_app_info (written by hand; AppTrafficAdapter finds the views).
 */
public final class AppInfoItemBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final ImageView ivAppIcon;
    public final TextView tvAppName;
    public final TextView tvUsage;

    public AppInfoItemBinding(FrameLayout rootView, ImageView ivAppIcon, TextView tvAppName, TextView tvUsage) {
        this.rootView = rootView;
        this.ivAppIcon = ivAppIcon;
        this.tvAppName = tvAppName;
        this.tvUsage = tvUsage;
    }

    /**
     * The view that serves as the row itself.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
