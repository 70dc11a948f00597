/*
 * Groups the storage-request state that both permission callbacks hold. The result callback closes
 * the statement through tipHandler.
 */
package app.melmetor.util;

import android.content.Context;

/**
 * Shared state of the storage permission request: the time of the last request (kept in prefs
 * STANDARD_PERMISSIONS under the read-storage permission name) and the statement tip.
 */
public class PermissionHelper {
    public static volatile PermissionHelper instance;

    public final Context context;
    public long lastRequestTime;
    public final PermissionTipHandler tipHandler;

    public PermissionHelper(Context context) {
        this.context = context;
        // Starts at 0 when no request time has been stored yet.
        this.lastRequestTime = context.getSharedPreferences("STANDARD_PERMISSIONS", Context.MODE_PRIVATE)
                .getLong("android.permission.READ_EXTERNAL_STORAGE", 0L);
        this.tipHandler = new PermissionTipHandler(context);
    }
}
