/*
 * Composes a page view in code: the web view sits in a RefreshLayout, with an error view and a
 * centred ProgressBar layered over it. Only the overlays' visibility changes. loadPage shows the
 * loading view, hides the error view, passes url to the shared CommonWebViewClient and re-arms one
 * timeout on a main-looper handler. The clients and JsBridge write the public state flags
 * directly. File requests pass from the chrome client's delegate to callback.
 */
package com.velratix.oubin.web.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.melmetor.web.chooser.callback.FileChooserCallBack;
import app.util.AppUtils;
import app.web.bridge.JsBridge;
import app.web.chrome.BaseWebChromeClient;
import app.web.client.CommonWebViewClient;
import app.web.client.ProgressChromeClient;
import app.web.client.RefreshListener;
import app.web.client.ReloadClickListener;
import app.web.client.ReloadRunnable;
import app.web.client.TouchClickDetector;

import java.util.Map;

import ui.refresh.RefreshLayout;

/**
 * The project's page view: an ObservableWebView inside a pull-to-refresh layout, with a loading
 * view, an error view whose button reloads, and a load timeout (ReloadRunnable) after which the
 * error view shows.
 */
public class CommonWebView extends FrameLayout {
    /** A load still running after this long counts as failed. */
    public static final long LOAD_TIMEOUT_MS = 20000L;

    public interface OnPageLoadListener {
        void onPageLoaded();
    }

    public interface LoadCallback {
        void onLoadUrl(String url);

        void onPageFinished();

        void onProgressChanged(int progress);

        void onReceivedTitle(String title);
    }

    /** The entry the page was opened from, sent with each load as "start_from". */
    public static class StartFrom {
        public final String activityEntrance;
        public final String activityId;

        public StartFrom(String activityEntrance, String activityId) {
            this.activityEntrance = activityEntrance;
            this.activityId = activityId;
        }
    }

    /**
     * These flags are public and set from outside as well as here. loadPage only resets
     * loadTimeout, and handlePageLoaded sets loaded and clears firstLoad.
     */
    public boolean loadError;
    public boolean pageFinished;
    public boolean loadTimeout;
    public boolean loaded;
    public boolean firstLoad;
    public boolean jsReady;
    public boolean handlesBack;
    public boolean appendHead;
    public boolean loadWithJsonHead;

    public String url;
    public StartFrom startFrom;
    public LoadCallback loadCallback;
    public OnPageLoadListener pageLoadListener;
    public Object statusListener;
    /**
     * Read when a request arrives, not when the chrome client is built, so it can be set any time
     * after construction.
     */
    public FileChooserCallBack callback;
    /**
     * Main-looper handler, so the timeout runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One runnable instance, so removeCallbacks in loadPage cancels the previous timeout before
     * posting a new one.
     */
    public Runnable timeoutRunnable = new ReloadRunnable(this);
    public JsBridge jsBridge;

    public FrameLayout frameLayout;
    public RefreshLayout pullToRefreshView;
    public ObservableWebView contentWebView;
    public WebErrorView errorView;
    public View loadingView;

    private final CommonWebViewClient webViewClient = new CommonWebViewClient(this);

    public CommonWebView(Context context) {
        // Passes null attrs, so both constructors build the same view tree.
        this(context, null);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameLayout = new FrameLayout(context);
        addView(frameLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        contentWebView = new ObservableWebView(context);
        AppUtils.configureWebView(context, contentWebView, false);
        contentWebView.setWebViewClient(webViewClient);
        contentWebView.setWebChromeClient(new ProgressChromeClient(this, new BaseWebChromeClient.Delegate() {
            @Override
            public void openFileChooser(ValueCallback<Uri> persistCallback, String mimeType) {
                if (callback != null) {
                    callback.openFileChooser(persistCallback, mimeType);
                }
            }

            @Override
            public void showFileChooser(ValueCallback<Uri[]> persistCallback) {
                if (callback != null) {
                    callback.showFileChooser(persistCallback);
                }
            }
        }));
        contentWebView.setOnTouchListener(new TouchClickDetector(contentWebView));

        pullToRefreshView = new RefreshLayout(context);
        pullToRefreshView.addView(contentWebView);
        pullToRefreshView.setOnRefreshListener(new RefreshListener(this));
        // Children are added in this order, and FrameLayout draws later children on top, so the
        // error view and the loading view cover the page.
        frameLayout.addView(pullToRefreshView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        errorView = new WebErrorView(context);
        errorView.setRefrshBtClickListner(new ReloadClickListener(this));
        errorView.setVisibility(GONE);
        frameLayout.addView(errorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        // WRAP_CONTENT with CENTER gravity keeps the spinner small and in the middle instead of
        // covering the page.
        frameLayout.addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** map null clears the entry; otherwise its activityEntrance and activityId are sent with loads. */
    public void setAdPath(Map<String, String> map) {
        // Example: a map holding only activityEntrance gives a StartFrom whose activityId is null;
        // other keys are ignored.
        startFrom = map == null ? null : new StartFrom(map.get("activityEntrance"), map.get("activityId"));
    }

    public void setLoadListener(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void setFileChooserCallBack(FileChooserCallBack callback) {
        this.callback = callback;
    }

    /** Shows the loading view, loads url as CommonWebViewClient loads links, and arms the timeout. */
    public void loadPage() {
        // Without a web view or a url nothing changes: no loading view and no timeout.
        if (contentWebView == null || TextUtils.isEmpty(url)) {
            return;
        }
        AppUtils.show(loadingView);
        AppUtils.hide(errorView);
        loadTimeout = false;
        webViewClient.shouldOverrideUrlLoading(contentWebView, url);
        if (handler != null) {
            // Removing before posting keeps one pending timeout, so repeated loadPage calls
            // restart the 20-second window instead of stacking.
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, LOAD_TIMEOUT_MS);
        }
    }

    public void reloadPage() {
        // A reload repeats the whole load sequence, loading view and timeout included, rather than
        // calling WebView.reload.
        loadPage();
    }

    /** The page reached 100%: it counts as loaded and a running pull-to-refresh ends. */
    public void handlePageLoaded() {
        loaded = true;
        firstLoad = false;
        if (pullToRefreshView != null) {
            pullToRefreshView.finishRefresh();
        }
    }
}
