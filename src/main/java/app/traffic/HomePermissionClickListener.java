package app.traffic;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.traffic.dialog.PermissionDialogFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for the home screen's permission link. Each click opens a new
 * PermissionDialogFragment as a child of HomeFragment.
 */
public final class HomePermissionClickListener implements View.OnClickListener {
    public final HomeFragment homeFragment;

    @Override
    public void onClick(View view) {
        HomeFragment homeFragment = this.homeFragment;
        int defaultIndex = HomeFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(homeFragment, "this$0");
        // Using the child manager ties the dialog to HomeFragment, so it goes away with the
        // fragment rather than staying on the activity.
        FragmentManager childFragmentManager = homeFragment.getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        Intrinsics.checkNotNullParameter(childFragmentManager, "manager");
        // Shows the permission dialog on the child fragment manager
        PermissionDialogFragment fragment = new PermissionDialogFragment();
        // A new dialog is built on every click, so repeated taps can add several dialogs under the
        // same tag.
        fragment.show(childFragmentManager, "DianyinPermissionDialog");
    }

    public HomePermissionClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
}
