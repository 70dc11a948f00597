/*
 * Shows a permission statement as a strip across the top of the screen, with its text taken from
 * the launching intent's "intent_content" extra. Window flags let touches reach the windows behind
 * it, and a touch outside the window closes the activity. The nested support class only extends
 * BasePermissionSupport and adds no members.
 */
package com.velratix.oubin.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import app.melmetor.permission.BasePermissionSupport;

import com.draromex.essenti.R;

public class PermissionStatementActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NOT_TOUCH_MODAL lets touches outside the window go to the windows behind it,
        // WATCH_OUTSIDE_TOUCH reports such touches to this activity as ACTION_OUTSIDE, and
        // NOT_TOUCHABLE stops the window itself from taking touches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is pinned to the top, spans the full width and is only as tall as its
        // content.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The changed attributes take effect only once they are written back to the window.
        getWindow().setAttributes(params);
        setContentView(R.layout.permission_statement);
        String content = getIntent().getStringExtra("intent_content");
        // A missing or empty extra leaves the text the layout already defines.
        if (!TextUtils.isEmpty(content)) {
            ((TextView) findViewById(R.id.text)).setText(content);
        }
    }

    // Closes the statement when the user touches outside of it
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            finish();
        }
        // The event is still passed on after finish(), so normal dispatch goes ahead while the
        // activity closes.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static class PermissionStatementSupport extends BasePermissionSupport {
    }
}
