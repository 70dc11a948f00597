/*
 * Turns WebView progress into the visible outcome of a load. The first time progress reaches 100
 * after pageFinished was cleared, it notifies the listeners and shows either the content and
 * pull-to-refresh views or the error view, depending on loadError, then removes the pending
 * timeout runnable. Below 100 it checks connectivity and flags an error when offline, so a load
 * that later reaches 100 without a network ends on the error view.
 */
package app.web.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.velratix.oubin.web.view.CommonWebView;

import app.web.chrome.BaseWebChromeClient;
import app.util.AppUtils;

public class ProgressChromeClient extends BaseWebChromeClient {

    private final CommonWebView webView;

    public ProgressChromeClient(CommonWebView webView, BaseWebChromeClient.Delegate delegate) {
        super(delegate);
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(final WebView view, int newProgress) {
        // pageFinished stops repeated 100% reports for one load from acting twice;
        // CommonWebViewClient clears it before each new load.
        if (!this.webView.pageFinished && newProgress >= 100) {
            CommonWebView.OnPageLoadListener pageLoadListener = this.webView.pageLoadListener;
            if (pageLoadListener != null) {
                pageLoadListener.onPageLoaded();
            }
            this.webView.handlePageLoaded();
            // A timeout already swapped in the error view; its flag is consumed and the method
            // returns, leaving pageFinished false and skipping onProgressChanged for this report.
            if (this.webView.loadTimeout) {
                this.webView.loadTimeout = false;
                return;
            }
            this.webView.pageFinished = true;
            if (!this.webView.loadError) {
                AppUtils.hide(this.webView.loadingView);
                AppUtils.hide(this.webView.errorView);
                AppUtils.show(this.webView.contentWebView);
                AppUtils.show(this.webView.pullToRefreshView);
            } else {
                AppUtils.show(this.webView.errorView);
                AppUtils.hide(this.webView.loadingView);
                AppUtils.hide(this.webView.contentWebView);
                AppUtils.hide(this.webView.pullToRefreshView);
                // The error is consumed once shown, so the next load starts clean.
                this.webView.loadError = false;
            }
            if (!(this.webView.handler == null || this.webView.timeoutRunnable == null)) {
                this.webView.handler.removeCallbacks(this.webView.timeoutRunnable);
            }
            if (this.webView.loadCallback != null) {
                this.webView.loadCallback.onPageFinished();
            }
        } else {
            // Runs for progress under 100 and for repeated reports after the page finished; a
            // failed connectivity query counts as offline.
            boolean isNetConnectionAvailable = false;
            Context context = webView.getContext();
            if (context != null) {
                try {
                    ConnectivityManager cm = (ConnectivityManager)
                            context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm != null) {
                        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isConnected()) {
                            isNetConnectionAvailable = true;
                        }
                    }
                } catch (Exception ne) {
                    ne.printStackTrace();
                }
            }
            if (!isNetConnectionAvailable) {
                this.webView.loadError = true;
            }
        }
        if (this.webView.loadCallback != null) {
            this.webView.loadCallback.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (this.webView.loadCallback != null) {
            this.webView.loadCallback.onReceivedTitle(title);
        }
    }
}
