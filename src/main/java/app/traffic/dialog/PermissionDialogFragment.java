/*
 * Builds the dialog's content view and attaches both button handlers there. The usage-access
 * request goes through the shared launcher that TrafficCounter holds.
 */
package app.traffic.dialog;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.draromex.essenti.R;

import app.traffic.core.TrafficCounter;

/**
 * Explains why usage access is needed. Confirming opens the system's usage-access screen through
 * TrafficCounter.permissionLauncher (NetSpeedSwitch picks the traffic source on return) and
 * closes; cancelling only closes.
 */
public final class PermissionDialogFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dianyin_dialog_permission, container, false);
        view.findViewById(R.id.tv_permission_confirm).setOnClickListener(v -> {
            // permissionLauncher is a static field read at tap time, so it must hold a launcher by
            // then.
            TrafficCounter.permissionLauncher.launch(Manifest.permission.PACKAGE_USAGE_STATS);
            dismiss();
        });
        view.findViewById(R.id.tv_permission_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
