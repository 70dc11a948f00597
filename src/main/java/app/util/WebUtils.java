/*
 * Static helpers that accept a possibly null WebView and either run a script or load a url,
 * optionally with request headers built from JSON.
 */
package app.util;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Page loading helpers for the project's web views.
 */
public final class WebUtils {

    private WebUtils() {
    }

    /** Loads url; a "javascript:" url runs its script in the current page. A null view is ignored. */
    public static void loadUrl(WebView webView, String url) {
        if (webView == null) {
            return;
        }
        // Only the view is checked for null; url must not be null.
        if (url.startsWith("javascript:")) {
            // The prefix is stripped so evaluateJavascript gets bare script: "javascript:cb(1)"
            // runs cb(1) without navigating.
            webView.evaluateJavascript(url.substring("javascript:".length()), null);
        } else {
            webView.loadUrl(url);
        }
    }

    /** Loads url with each key of head as a request header (its value as the header's text). */
    public static void loadUrlWithHead(WebView webView, String url, JSONObject head) {
        if (webView == null) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        if (head != null) {
            for (Iterator<String> keys = head.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns non-string values into text, so 3 becomes "3". A null head gives
                // a load with no extra headers.
                headers.put(key, head.optString(key));
            }
        }
        webView.loadUrl(url, headers);
    }
}
