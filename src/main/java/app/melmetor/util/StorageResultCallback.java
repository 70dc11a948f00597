/*
 * Carries the caller's two outcome Runnables into utilcodex's request. Both paths go through the
 * shared helper's tipHandler, so the statement never outlasts the answer.
 */
package app.melmetor.util;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * The storage request's one answer: closes the statement, then runs onGranted when every permission
 * was granted, onDenied otherwise.
 */
public class StorageResultCallback implements PermissionUtils.SimpleCallback {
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
    public void onGranted() {
        // Cancelled first, so the statement strip is gone before onGranted starts further work.
        helper.tipHandler.cancel();
        onGranted.run();
    }

    @Override
    public void onDenied() {
        // Same order on denial. onDenied must not be null, since it is run without a check.
        helper.tipHandler.cancel();
        onDenied.run();
    }
}
