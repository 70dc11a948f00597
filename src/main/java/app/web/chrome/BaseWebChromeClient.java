/*
 * Routes WebView's two file-chooser entry points to one Delegate, so file picking is handled
 * without subclassing the chrome client.
 */
package app.web.chrome;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands the page's file-chooser requests to its Delegate.
 */
public class BaseWebChromeClient extends WebChromeClient {

    public interface Delegate {
        /** Older WebViews: one Uri answers the request. */
        void openFileChooser(ValueCallback<Uri> persistCallback, String mimeType);

        /** Lollipop and later: a Uri array answers the request. */
        void showFileChooser(ValueCallback<Uri[]> persistCallback);
    }

    private final Delegate delegate;

    public BaseWebChromeClient(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Called by pre-Lollipop WebViews (not an override: hidden API). */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (delegate != null) {
            // capture is dropped; only the accept type reaches the delegate.
            delegate.openFileChooser(uploadMsg, acceptType);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (delegate == null) {
            // false leaves the request to WebView's default handling, and filePathCallback is not
            // called here.
            return false;
        }
        delegate.showFileChooser(filePathCallback);
        // true means the delegate answers filePathCallback, with null when nothing is picked.
        return true;
    }
}
