/*
 * Sits between page script and native code. The page calls this object's methods on WebView's
 * background bridge thread. call finds the named method on nativeApi by reflection and passes it
 * the parsed JSON and a ReplyHandle; the handle later posts the result into the page on the main
 * thread. The view is held weakly so the bridge does not keep a CommonWebView alive, and every
 * access checks for a cleared reference.
 */
package app.web.bridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.velratix.oubin.web.view.CommonWebView;
import com.velratix.oubin.web.view.ObservableWebView;

import app.util.WebUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * The page's script interface (see ObservableWebView.setJavascriptInterface). A page calls a method
 * of {@link #nativeApi} by name with a JSON argument; the method answers through a ReplyHandle,
 * whose reply runs the page's callback function with the reply string.
 */
public class JsBridge {
    public Context context;
    public WeakReference<CommonWebView> viewRef;
    public String sessionId;
    /** The object whose methods pages call (app.traffic.JsBridge, set by WebViewFragment). */
    public Object nativeApi;

    /**
     * Only commonWebView is kept, weakly; replies and the flag setters reach the page through it.
     */
    public JsBridge(Context context, ObservableWebView webView, CommonWebView commonWebView) {
        this.context = context;
        this.viewRef = new WeakReference<>(commonWebView);
    }

    /** Calls nativeApi's method(JSONObject, ReplyHandle); the reply goes to the page's callback. */
    @JavascriptInterface
    public void call(String method, String params, String callback) {
        // Read once into a local, so the null check and the invocation see the same object.
        Object api = nativeApi;
        if (api == null) {
            return;
        }
        try {
            // Empty or null params become an empty object. Malformed JSON throws, is caught below,
            // and the page gets no reply.
            JSONObject json = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
            // getMethod finds only public methods with exactly the signature (JSONObject,
            // ReplyHandle). A missing name or other parameter types throws NoSuchMethodException,
            // which is only logged.
            api.getClass().getMethod(method, JSONObject.class, ReplyHandle.class)
                    .invoke(api, json, new ReplyHandle(this, callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The page's script is ready for the onResume/onPause hooks. */
    @JavascriptInterface
    public void setJsReady() {
        CommonWebView view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            view.jsReady = true;
        }
    }

    /** The page takes the back key (javascript:onBackPressed()). */
    @JavascriptInterface
    public void setHandlesBack(boolean handlesBack) {
        CommonWebView view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            view.handlesBack = handlesBack;
        }
    }

    @JavascriptInterface
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** Device and app facts sent with page loads (CommonWebViewClient's adHead/phead). */
    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("platform", "android");
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            info.put("packageName", context.getPackageName());
            // A failed package lookup is caught and logged, and the caller still gets the fields
            // put before it.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("versionName", packageInfo.versionName);
            info.put("versionCode", packageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /** Answers one page call: reply(result) runs "callback(result)" in the page, on the main thread. */
    public static class ReplyHandle {
        private final JsBridge bridge;
        private final String callback;

        public ReplyHandle(JsBridge bridge, String callback) {
            this.bridge = bridge;
            this.callback = callback;
        }

        public void reply(String result) {
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            // JSONObject.quote turns the result into an escaped JS string literal: with callback
            // cb and result a"b the script is javascript:cb("a\"b").
            final String script = "javascript:" + callback + "(" + JSONObject.quote(result) + ")";
            // Posted to the main looper because the WebView must be used on its UI thread, while
            // reply may be called from the bridge thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The view may be collected by the time the post runs, and then the reply is
                    // dropped.
                    CommonWebView view = bridge.viewRef == null ? null : bridge.viewRef.get();
                    if (view != null) {
                        WebUtils.loadUrl(view.contentWebView, script);
                    }
                }
            });
        }
    }
}
