/*
 * A vertical, centred LinearLayout that inflates web_error_view into itself and lets a caller
 * attach the click handler of its reload button.
 */
package com.velratix.oubin.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.draromex.essenti.R;

/**
 * Shown in place of a page that failed or timed out; its button reloads the page.
 */
public class WebErrorView extends LinearLayout {
    private final View refreshButton;

    public WebErrorView(Context context) {
        this(context, null);
    }

    public WebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Passing this as root attaches the inflated views as children, so the findViewById below
        // can only find the button after this line.
        inflate(context, R.layout.web_error_view, this);
        refreshButton = findViewById(R.id.web_error_reload);
    }

    /**
     * Each call replaces the previous listener on the same button.
     */
    public void setRefrshBtClickListner(View.OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
    }
}
