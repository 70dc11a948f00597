/*
 * A WebView with two hooks for other code: setJavascriptInterface exposes a JsBridge object to
 * page script under BRIDGE_NAME, and tapListener is a public field that callers set. Nothing in
 * this class reads tapListener.
 */
package com.velratix.oubin.web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import app.web.bridge.JsBridge;

/**
 * CommonWebView's page view: takes the script bridge and reports taps (TouchClickDetector) to
 * tapListener.
 */
public class ObservableWebView extends WebView {
    /** Name under which pages reach the bridge ("window.jsBridge"). */
    public static final String BRIDGE_NAME = "jsBridge";

    public View.OnClickListener tapListener;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void setJavascriptInterface(JsBridge jsBridge) {
        // Page script sees the object only from the next page load on, so register the bridge
        // before loading the page.
        addJavascriptInterface(jsBridge, BRIDGE_NAME);
    }
}
