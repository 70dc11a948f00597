package app.melmetor.util;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

/**
 * The storage request's answer: closes the statement, then runs onGranted or onDenied.
 */
public class StorageResultCallback implements PermissionUtils.FullCallback {
    public final PermissionHelper helper;
    public final Runnable onGranted;
    public final long requestTime;
    public final Activity activity;
    public final Runnable onDenied;

    public StorageResultCallback(PermissionHelper helper, Runnable onGranted, long requestTime, Activity activity,
                                 Runnable onDenied) {
        this.helper = helper;
        this.onGranted = onGranted;
        this.requestTime = requestTime;
        this.activity = activity;
        this.onDenied = onDenied;
    }

    @Override
    public void onGranted(List<String> granted) {
        helper.tipHandler.cancel();
        onGranted.run();
    }

    @Override
    public void onDenied(List<String> deniedForever, List<String> denied) {
        helper.tipHandler.cancel();
        onDenied.run();
    }
}
