/*
 * Records the user's privacy consent and reports the choice to a single listener set from outside.
 * listener is a plain public field, so it must be assigned after creation and before a tap. A
 * recreated dialog starts with it null and then reports nothing.
 */
package app.traffic.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.draromex.essenti.R;

/**
 * Privacy notice shown by the launch gate. Agreeing stores "agree" = true in "sp_data" and then
 * tells the listener; disagreeing only tells the listener.
 */
public final class PrivacyDialog extends DialogFragment {
    public Listener listener;

    public interface Listener {
        void onAgree();

        void onDisagree();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user has to choose: back and outside taps do not close the notice.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy, container, false);
        view.findViewById(R.id.tv_agree).setOnClickListener(v -> {
            // apply writes to disk in the background but updates the in-memory value at once, so
            // onAgree can read "agree" straight away.
            requireContext().getSharedPreferences("sp_data", Context.MODE_PRIVATE).edit().putBoolean("agree", true).apply();
            dismiss();
            if (listener != null) {
                listener.onAgree();
            }
        });
        view.findViewById(R.id.tv_disagree).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onDisagree();
            }
        });
        return view;
    }
}
