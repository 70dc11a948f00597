/*
 * Handles a pull-to-refresh gesture on the page: a failed page is reloaded through reloadPage,
 * while a loaded page has its own JavaScript refresh() function called.
 */
package app.web.client;

import com.velratix.oubin.web.view.CommonWebView;
import com.velratix.oubin.web.view.ObservableWebView;

import app.util.WebUtils;
import ui.refresh.api.RefreshLayoutApi;
import ui.refresh.listener.OnRefreshListener;

public class RefreshListener implements OnRefreshListener {

    private final CommonWebView webView;

    public RefreshListener(CommonWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onRefresh(RefreshLayoutApi refreshLayout) {
        if (this.webView.contentWebView != null) {
            ObservableWebView detailWebView = this.webView.contentWebView;
            if (detailWebView != null) {
                // loadError is set by main-frame errors, by a timeout, or when the network is lost
                // while loading.
                if (webView.loadError) {
                    this.webView.reloadPage();
                } else {
                    WebUtils.loadUrl(detailWebView, "javascript:refresh()");
                }
            }
        }
    }
}
