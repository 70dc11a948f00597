/*
 * Receives a page's file request. The implementer answers by handing the chosen Uri or Uris to
 * persistCallback.
 */
package app.melmetor.web.chooser.callback;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * A page's file-chooser requests, as CommonWebView passes them on (see BaseWebChromeClient.Delegate).
 */
public interface FileChooserCallBack {
    void openFileChooser(ValueCallback<Uri> persistCallback, String mimeType);

    void showFileChooser(ValueCallback<Uri[]> persistCallback);
}
