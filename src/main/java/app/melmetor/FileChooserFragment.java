/*
 * Shows a web page in a CommonWebView and answers that page's file chooser requests with a picked
 * image. initView finds the view, then initData attaches a JsBridge, merges two fixed query
 * parameters into url, loads the page and registers the chooser callback. showFileChooser checks
 * storage access: when it is granted, GalleryPickRunnable starts the picker; otherwise a runtime
 * request or the settings screen follows, and CancelChooserRunnable answers null. onActivityResult
 * turns the picked image into a MediaStore Uri on ExecutorHolder.executor and answers on the main
 * thread. The two callback fields are the state all these paths share, and onDestroyView tears the
 * web view down.
 */
package app.melmetor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;


import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.draromex.essenti.R;
import com.velratix.oubin.web.view.CommonWebView;

import app.photo.util.GetPhotoMethod;
import app.util.AppUtils;
import app.melmetor.base.BaseFragment;
import app.melmetor.event.UrlEvent;
import app.melmetor.util.PermissionHelper;
import app.melmetor.util.PermissionThemeCallback;
import app.melmetor.util.PermissionTipHandler;
import app.melmetor.util.StorageRationaleCallback;
import app.melmetor.util.StorageResultCallback;
import app.util.WebUtils;
import app.melmetor.util.thread.executor.ExecutorHolder;
import app.web.bridge.JsBridge;
import app.melmetor.web.chooser.callback.FileChooserCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * initData depends on initView having set webView; while webView is null, initData, onResume,
 * onPause and onDestroyView do nothing.
 */
public class FileChooserFragment extends BaseFragment {
    /**
     * Set by openFileChooser for a single Uri or by showFileChooser for a Uri array. onActivityResult answers
     * whichever is non-null, and the single one wins if both are set.
     */
    public ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathArrayCallback;
    /**
     * Set in initView and set back to null in onDestroyView.
     */
    public CommonWebView webView;

    /**
     * With an empty url, initData skips the parameter merge and loadPage is called with an empty
     * url.
     */
    public String url="";
    public static final int DEFAULT_REQUEST_CODE = 0;

    /*
     * 获取layout布局id
     * */
    @Override
    public int getLayoutId() {
        return R.layout.sign_fuli_fragment;
    }

    /*
     * 从id中获得实例
     * */
    @Override
    public void initView() {
        // rootView can be null before the view exists; initData then returns early and nothing loads.
        webView = rootView != null ? (CommonWebView) rootView.findViewById(R.id.sign_fuli_webview) : null;
    }

    /*
     * 逻辑实现
     * */
    @Override
    public void initData() {
        if (webView == null) {
            return;
        }
        CommonWebView commonWebView = webView;
        // The bridge is attached only when the inner WebView exists. Without it jsBridge stays
        // unset and onResume posts no session event.
        if (commonWebView.contentWebView != null) {
            JsBridge jsBridge = new JsBridge(commonWebView.getContext(), commonWebView.contentWebView, commonWebView);
            commonWebView.jsBridge = jsBridge;
            commonWebView.contentWebView.setJavascriptInterface(jsBridge);
        }

        Map<String, String> paramsMap = null;

        webView.setAdPath(null);
        String defaultUrl = url;
        // Merges activityEntrance and activityId into the url: a key that already carries a value
        // is rewritten in place, and any other key is appended. For a url ending in
        // ?activityId=12&a=1 the result ends in ?activityId=00000&a=1&activityEntrance=00000.
        if (!TextUtils.isEmpty(defaultUrl)) {
            paramsMap = new HashMap();
            paramsMap.put("activityEntrance", "00000");
            paramsMap.put("activityId", "00000");

            Uri uri = Uri.parse(defaultUrl);
            HashMap<String, String> addParamsMap = new HashMap();
            String key = null;
            String valueEntry = null;
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                key = entry.getKey();
                valueEntry = entry.getValue();
                // A key that is present with an empty value counts as absent here, so it goes to
                // addParamsMap and a second copy is appended.
                if (!TextUtils.isEmpty(uri.getQueryParameter(key))) {
                    if (!TextUtils.isEmpty(defaultUrl) && !TextUtils.isEmpty(key)) {
                        // The pattern matches the key, the '=' and everything up to the next '&',
                        // and replaceAll rewrites every such match in the whole url string.
                        String regex = "(" + key + "=[^&]*)";
                        String replacement = key + "=" + valueEntry;
                        defaultUrl = defaultUrl.replaceAll(regex, replacement);
                    }
                } else {
                    addParamsMap.put(key, valueEntry);
                }
            }
            int addLength = addParamsMap.size();
            if (addLength > 0) {
                // The url is parsed again because the replacements above may have changed the
                // string; Uri.Builder encodes each appended key and value.
                Uri newUri = Uri.parse(defaultUrl);
                Uri.Builder builder = newUri.buildUpon();
                for (Map.Entry<String, String> entry : addParamsMap.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                defaultUrl = builder.toString();
            }
        }
        // The load state is reset before loadPage, which is called on every initData.
        webView.loaded = false;
        webView.url = defaultUrl;
        webView.firstLoad = true;
        webView.loadPage();

        // Registered after loadPage has been called; the page's chooser requests reach the two
        // methods below.
        webView.setFileChooserCallBack(new FileChooserCallBack() {

            @Override
            public void openFileChooser(ValueCallback<Uri> persistCallback, String mimeType) {
                // This only stores the callback and opens no chooser. It is answered later by onActivityResult or
                // by CancelChooserRunnable.
                filePathCallback = persistCallback;
            }

            @Override
            public void showFileChooser(final ValueCallback<Uri[]> persistCallback) {
                // Stored first, so every branch below, including the denial paths through
                // CancelChooserRunnable, has a callback to answer.
                filePathArrayCallback = persistCallback;

                Context context = getContext();
                // Lazily creates the shared PermissionHelper with this fragment's context; the
                // second null check inside the lock keeps a thread that waited on the lock from
                // creating another one.
                if (PermissionHelper.instance == null) {
                    synchronized (PermissionHelper.class) {
                        if (PermissionHelper.instance == null) {
                            PermissionHelper.instance = new PermissionHelper(context);
                        }
                    }
                }
                PermissionHelper permissionHelper = PermissionHelper.instance;
                Activity activity = getActivity();
                String tip = "需要您开启并授权使用存储权限用于您进行上传相关的图片";
                GalleryPickRunnable onGranted = new GalleryPickRunnable(FileChooserFragment.this);
                CancelChooserRunnable onDenied = new CancelChooserRunnable(FileChooserFragment.this);
                // && binds tighter than ||, so the picker opens at once when Android 11 or later
                // grants all-files access, or when both the read and the write storage permissions
                // are granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()
                        || androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                        && androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    onGranted.run();
                } else if (permissionHelper.lastRequestTime != 0L
                        && System.currentTimeMillis() - permissionHelper.lastRequestTime < 86400000L) {
                    // 24小时内已申请过，直接引导去设置页
                    Log.d("xm_StandardPermissions", "距离上次申请权限不到24小时");
                    // The page is answered with null before the user is sent to this app's details
                    // screen in system settings, so it is not left waiting for a file.
                    onDenied.run();
                    ToastUtils.showLong("请先打开存储权限");
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    // Records the request time in the STANDARD_PERMISSIONS preferences, under the
                    // read permission's name, and in lastRequestTime, which the branch above
                    // checks; another call within 24 hours goes to settings instead of asking
                    // again. commit() writes synchronously.
                    long currentTimeMillis = System.currentTimeMillis();
                    SharedPreferences.Editor editor = permissionHelper.context
                            .getSharedPreferences("STANDARD_PERMISSIONS", Context.MODE_PRIVATE).edit();
                    editor.putLong("android.permission.READ_EXTERNAL_STORAGE", currentTimeMillis);
                    editor.commit();
                    permissionHelper.lastRequestTime = currentTimeMillis;
                    // tip is a non-empty literal here, so the fallback text is not used on this
                    // path.
                    String tipText = TextUtils.isEmpty(tip)
                            ? "为了能正常读取本地存储信息，保证应用的正常使用，我们会向系统申请“存储空间”权限，否则会影响正常使用"
                            : tip;
                    PermissionTipHandler tipHandler = permissionHelper.tipHandler;
                    tipHandler.cancel();
                    tipHandler.tipText = tipText;
                    Message message = tipHandler.handler.obtainMessage(1);
                    tipHandler.handler.sendMessageDelayed(message, 500L);
                    // requestTime is handed to StorageResultCallback along with onGranted and
                    // onDenied; the outcome of the request is handled there, not in this method.
                    long requestTime = System.currentTimeMillis();
                    String[] permissions = com.blankj.utilcode.constant.PermissionConstants.getPermissions(com.blankj.utilcode.constant.PermissionConstants.STORAGE);
                    com.blankj.utilcode.util.PermissionUtils request = com.blankj.utilcode.util.PermissionUtils.permission(permissions);
                    request.rationale(new StorageRationaleCallback(permissionHelper));
                    request.callback(new StorageResultCallback(permissionHelper, onGranted, requestTime, activity, onDenied));
                    request.theme(PermissionThemeCallback.INSTANCE);
                    request.request();
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is sent while getUserVisibleHint() is false, so a page that is not visible gets
        // neither the session event nor the JavaScript onResume call.
        if (getUserVisibleHint()) {
            if (webView != null) {
                if (webView.jsBridge != null) {
                    String sessionId = webView.jsBridge.sessionId;
                    if (sessionId != null) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new UrlEvent(0, sessionId));
                    }
                }

                if (webView.jsReady) {
                    WebUtils.loadUrl(webView.contentWebView, "javascript:onResume()");
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike onResume, this does not check getUserVisibleHint, so the page's onPause() runs
        // whenever the view exists and jsReady is set.
        if (webView != null) {
            if (webView.jsReady) {
                WebUtils.loadUrl(webView.contentWebView, "javascript:onPause()");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for 10000 or 10001 starts processing. RESULT_CANCELED for any request
        // code answers both callbacks with null, and any other result leaves them pending.
        super.onActivityResult(requestCode, resultCode, data);
        // 10000: 相册选图, 10001: 拍照
        if ((requestCode == 10000 || requestCode == 10001) && resultCode == Activity.RESULT_OK) {
            // Resolving, decoding and inserting the image are handed to ExecutorHolder.executor,
            // and that runnable hands the answer back to the main thread.
            Runnable runnable=new Runnable() {
                @Override
                public void run() {
                    try {
                        String resultPath = null;
                        // A null data intent makes data.getData() throw, and the catch below turns
                        // that into a cancel on the main thread.
                        if(requestCode==10000){
                            if (data.getData() != null) {
                                // The picked content Uri is resolved to a file path against the
                                // current top activity; a null path leads to the cancel path
                                // below.
                                resultPath = GetPhotoMethod.getPath(AppUtils.getTopActivity(), data.getData());
                            }
                        }else{
                            String finalFile = null;
                            String baseUrl = String.valueOf(Environment.getExternalStorageDirectory());
                            baseUrl = baseUrl + finalFile;
                            File file = new File(baseUrl);
                            if (file.exists() && file.isFile()) {
                                resultPath = file.getPath();
                            }
                        }

                        // uri stays null unless a path was found and decoded, and a null uri means
                        // the page gets a cancel.
                        Uri[] uri=null;
                        if(resultPath!=null) {
                            Bitmap bitmap = GetPhotoMethod.decodeBitmap(resultPath, 1280, 1280);
                            if (bitmap != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

                                // insertImage stores the bitmap in the shared image collection,
                                // named IMG_ followed by the current milliseconds, and returns its
                                // content Uri as a string; that Uri is what the page receives.
                                String uriString = MediaStore.Images.Media.insertImage(AppUtils.getTopActivity().getContentResolver(), bitmap, "IMG_" + System.currentTimeMillis(), null);
                                uri= new Uri[]{Uri.parse(uriString)};
                            }
                        }

                        // The page's callbacks are read, answered and cleared on the main thread
                        // only; this thread just made the answer.
                        final Uri[] result = uri;
                        ThreadUtils.runOnUiThread(() -> {
                            // If both callbacks are already null, the request was answered
                            // elsewhere, for example by a cancel, so this result is dropped.
                            if(filePathCallback==null&&filePathArrayCallback==null){
                                return;
                            }
                            if(result==null){
                                new CancelChooserRunnable(FileChooserFragment.this).run();
                                return;
                            }

                            // Only one callback is answered. The single-Uri one takes result[0],
                            // which always exists because result is a one-element array whenever
                            // it is non-null.
                            if(filePathCallback!=null){
                                filePathCallback.onReceiveValue(result[0]);
                                filePathCallback = null;
                            }else{
                                filePathArrayCallback.onReceiveValue(result);
                                filePathArrayCallback = null;
                            }
                        });

                    } catch (Exception e) {
                        // A failure while resolving, decoding or inserting cancels both callbacks,
                        // on the main thread like a normal answer.
                        ThreadUtils.runOnUiThread(new CancelChooserRunnable(FileChooserFragment.this));
                        e.printStackTrace();
                    }
                }
            };

            // Runs off the main thread, so onActivityResult returns before the page gets its
            // answer.
            ExecutorHolder.executor.execute(runnable);
        }else if(resultCode == Activity.RESULT_CANCELED){
            // Each answered callback is cleared, so a later result cannot answer it again.
            try {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                if (filePathArrayCallback != null) {
                    filePathArrayCallback.onReceiveValue(null);
                    filePathArrayCallback = null;
                }
            } catch (Exception e) {}
        }
    }

    /*
     * 销毁
     * */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The CommonWebView is torn down piece by piece and each of its references is nulled, so
        // the destroyed views, bridge and handler are no longer reachable through it.
        if (webView != null) {
            CommonWebView commonWebView = webView;
            if (commonWebView != null) {
                if (commonWebView.pullToRefreshView != null) {
                    commonWebView.pullToRefreshView.removeAllViews();
                    commonWebView.pullToRefreshView.clearAnimation();
                    commonWebView.pullToRefreshView = null;
                }
                if (commonWebView.contentWebView != null) {
                    WebView webView = commonWebView.contentWebView;
                    if (webView != null) {
                        // The inner WebView is taken out of its parent before destroy(), since a
                        // WebView should be detached from the view tree before it is destroyed.
                        ViewGroup parent = (ViewGroup) webView.getParent();
                        if (parent != null) {
                            parent.removeView(webView);
                        }

                        webView.removeAllViews();
                        webView.destroy();
                    }
                    commonWebView.contentWebView = null;
                }

                if (commonWebView.jsBridge != null) {
                    // The bridge's viewRef is cleared and its context nulled, so the bridge object
                    // no longer points at the view or its context.
                    if(commonWebView.jsBridge.viewRef!=null){
                        commonWebView.jsBridge.viewRef.clear();
                        commonWebView.jsBridge.viewRef=null;
                    }
                    JsBridge jsBridge = commonWebView.jsBridge;
                    jsBridge.context = null;
                    commonWebView.jsBridge = null;
                }

                if (commonWebView.frameLayout != null) {
                    commonWebView.frameLayout.clearAnimation();
                    commonWebView.frameLayout = null;
                }

                if (commonWebView.errorView != null) {
                    commonWebView.errorView.setRefrshBtClickListner(null);
                    commonWebView.errorView = null;
                }

                if (commonWebView.statusListener != null) {
                    commonWebView.statusListener = null;
                }
                commonWebView.setLoadListener(null);
                if (commonWebView.handler != null) {
                    Handler handler = commonWebView.handler;
                    // removeCallbacksAndMessages(null) drops every pending message and runnable on
                    // that handler, so none runs against the torn-down view.
                    handler.removeCallbacksAndMessages(null);
                    commonWebView.handler = null;
                }
                commonWebView.callback=null;
            }

            // With webView null, onResume and onPause skip their work, and a later initData
            // returns early unless initView runs again.
            webView = null;
        }
    }

}
