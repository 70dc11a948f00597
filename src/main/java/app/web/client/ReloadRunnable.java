package app.web.client;

import com.velratix.oubin.web.view.CommonWebView;

import common.util.ViewUtils;

public class ReloadRunnable implements Runnable {
    private final CommonWebView webView;

    public ReloadRunnable(CommonWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        this.webView.loadTimeout = true;
        this.webView.loadError = true;
        if (this.webView.pullToRefreshView != null) {
            this.webView.pullToRefreshView.finishRefresh();
        }
        ViewUtils.hide(this.webView.contentWebView);
        ViewUtils.hide(this.webView.loadingView);
        ViewUtils.show(this.webView.errorView);
    }
}
