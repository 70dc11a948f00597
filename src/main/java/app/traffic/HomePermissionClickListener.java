package app.traffic;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.traffic.dialog.PermissionDialogFragment;

/**
 * Click handler for the home screen's permission link. A click opens a
 * PermissionDialogFragment, when none is shown yet, as a child of HomeFragment.
 */
public final class HomePermissionClickListener implements View.OnClickListener {
    public final HomeFragment homeFragment;

    @Override
    public void onClick(View view) {
        // Using the child manager ties the dialog to HomeFragment, so it goes away with the
        // fragment rather than staying on the activity.
        FragmentManager childFragmentManager = homeFragment.getChildFragmentManager();
        // Shows the permission dialog on the child fragment manager, unless it is already shown
        if (childFragmentManager.findFragmentByTag("DianyinPermissionDialog") != null) {
            return;
        }
        PermissionDialogFragment fragment = new PermissionDialogFragment();
        fragment.show(childFragmentManager, "DianyinPermissionDialog");
    }

    public HomePermissionClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
}
