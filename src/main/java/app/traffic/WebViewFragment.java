/*
 * On each start, looks up the web view inside the root view kept by its FileChooserFragment base
 * and gives the view's bridge a new JsBridge built for the host activity.
 */
package app.traffic;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.draromex.essenti.R;
import com.velratix.oubin.web.view.CommonWebView;

import app.melmetor.FileChooserFragment;

public final class WebViewFragment extends FileChooserFragment {
    public CommonWebView webView;

    @Override
    public void onStart() {
        super.onStart();
        ViewGroup viewGroup = this.rootView;
        // If the root or the web view is missing, webView ends up null and no bridge is set.
        CommonWebView findViewById = (CommonWebView) (viewGroup != null
                ? viewGroup.findViewById(R.id.sign_fuli_webview) : null);
        this.webView = findViewById;
        if (findViewById != null) {
            FragmentActivity activity = requireActivity();
            JsBridge jsBridge = new JsBridge(activity);
            findViewById.jsBridge.nativeApi = jsBridge;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
