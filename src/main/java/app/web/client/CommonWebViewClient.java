/*
 * Drives page loading for a CommonWebView through the shared flags loadError and pageFinished,
 * which ProgressChromeClient reads to choose between content and error views. onPageStarted clears
 * both flags, main-frame errors set loadError, and shouldOverrideUrlLoading takes every
 * navigation. Other schemes go to an external VIEW intent, while http and https links are loaded
 * again in the same WebView with optional start_from, adHead and phead extras.
 */
package app.web.client;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velratix.oubin.web.view.CommonWebView;

import app.util.WebUtils;
import app.web.bridge.JsBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonWebViewClient extends WebViewClient {

    private final CommonWebView webView;

    public CommonWebViewClient(CommonWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Each new load starts with both flags clear, so ProgressChromeClient acts again when this
        // load reaches 100%.
        webView.loadError = false;
        webView.pageFinished = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String href) {
        boolean handledRequest = false;
        Context context = webView.getContext();
        // Any scheme but http or https goes to the system; a failed launch, such as no app for the
        // scheme, is ignored, and returning true keeps the WebView from loading it.
        if ((!href.startsWith("http://")) && (!href.startsWith("https://"))) {
            handledRequest = true;
            try {
                // these shop app schemes are swallowed without opening an activity
                if (!(href.startsWith("tmall://") || href.startsWith("suning://") || href.startsWith("tbopen://") || href.startsWith("openapp.jdmobile://"))) {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(href)));
                }
            } catch (Exception e) {
            }
        }
        if (handledRequest) {
            return true;
        }

        // Web links are loaded here by hand so extras can be attached; the method always returns
        // true, so the WebView never also loads them itself.
        webView.loadError = false;
        try {
            JSONObject extraObject = new JSONObject();
            Map<String, String> extraHeaders = new HashMap<>();
            if (webView.startFrom != null) {
                JSONObject startFromJson = new JSONObject();
                startFromJson.put("activityEntrance", webView.startFrom.activityEntrance);
                startFromJson.put("activityId", webView.startFrom.activityId);
                extraObject.put("start_from", startFromJson);
                extraHeaders.put("start_from", startFromJson.toString());
            }
            if (webView.appendHead) {
                JSONObject headObject = JsBridge.buildDeviceInfo(webView.getContext());
                extraObject.put("adHead", headObject);
                extraHeaders.put("adHead", headObject.toString());
                extraObject.put("phead", JsBridge.buildDeviceInfo(webView.getContext()));
                extraHeaders.put("phead", JsBridge.buildDeviceInfo(webView.getContext()).toString());
            }
            if (this.webView.loadWithJsonHead) {
                WebUtils.loadUrlWithHead(view, href, extraObject);
            } else {
                String extraJson = extraObject.toString();
                // With startFrom null and appendHead false, extraObject stays {} and a plain load
                // runs; otherwise the header map carries each extra as a JSON string.
                if (TextUtils.isEmpty(extraJson) || extraJson.equals("{}")) {
                    view.loadUrl(href);
                } else {
                    view.loadUrl(href, extraHeaders);
                }
            }
        } catch (Exception e) {
        }
        // Cleared so the next 100% report counts as a new finish; the callback runs even when
        // building the extras threw.
        webView.pageFinished = false;
        if (this.webView.loadCallback != null) {
            this.webView.loadCallback.onLoadUrl(href);
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Subresource errors, such as a missing image, leave loadError alone; the older overload
        // above never sets it.
        if (request.isForMainFrame()) {
            webView.loadError = true;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every certificate error cancels the load instead of proceeding.
        handler.cancel();
    }
}
