/*
 * Applies a load timeout: it marks the load as timed out and failed, stops any refresh animation,
 * and shows the error view in place of the content.
 */
package app.web.client;

import com.velratix.oubin.web.view.CommonWebView;

import app.util.AppUtils;

public class ReloadRunnable implements Runnable {
    private final CommonWebView webView;

    public ReloadRunnable(CommonWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        // loadTimeout makes ProgressChromeClient ignore the next 100% report instead of showing
        // the content.
        this.webView.loadTimeout = true;
        this.webView.loadError = true;
        if (this.webView.pullToRefreshView != null) {
            this.webView.pullToRefreshView.finishRefresh();
        }
        AppUtils.hide(this.webView.contentWebView);
        AppUtils.hide(this.webView.loadingView);
        AppUtils.show(this.webView.errorView);
    }
}
