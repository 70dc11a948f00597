/*
 * Click listener that restarts the page load through CommonWebView.reloadPage on any click of the
 * view it is attached to.
 */
package app.web.client;

import android.view.View;

import com.velratix.oubin.web.view.CommonWebView;

public final class ReloadClickListener implements View.OnClickListener {
    private final CommonWebView webView;

    public ReloadClickListener(CommonWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onClick(View view) {
        this.webView.reloadPage();
    }
}
