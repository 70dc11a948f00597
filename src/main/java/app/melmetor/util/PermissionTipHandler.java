/*
 * Schedules and withdraws the statement screen on the main thread. A message 1 posted to handler,
 * now or delayed, starts it, and cancel undoes either stage.
 */
package app.melmetor.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.blankj.utilcode.util.ActivityUtils;
import com.velratix.oubin.utils.PermissionStatementActivity;

/**
 * Shows the permission statement strip (PermissionStatementActivity with tipText) on message 1.
 */
public class PermissionTipHandler {
    public String tipText;
    public final Handler handler;

    public PermissionTipHandler(final Context context) {
        // Bound to the main looper, so the activity is started on the UI thread whatever thread
        // sent the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Intent intent = new Intent(context, PermissionStatementActivity.class);
                    // tipText is read when the message runs, not when it was posted, so a later
                    // change still reaches the statement.
                    intent.putExtra("intent_content", tipText);
                    // NEW_TASK is needed because context may be a non-activity context, from which
                    // startActivity requires it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        };
    }

    /**
     * Drops a statement still waiting to show and closes one that is shown.
     */
    public void cancel() {
        handler.removeMessages(1);
        ActivityUtils.finishActivity(PermissionStatementActivity.class);
    }
}
