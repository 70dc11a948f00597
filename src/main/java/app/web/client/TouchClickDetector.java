/*
 * Detects a single tap on an ObservableWebView from raw touch events and reports it to the view's
 * tapListener, always returning false so the WebView still receives every event.
 */
package app.web.client;

import android.view.MotionEvent;
import android.view.View;

import com.velratix.oubin.web.view.ObservableWebView;

public class TouchClickDetector implements View.OnTouchListener {

    private final ObservableWebView webView;

    /**
     * 0 idle, 1 finger down, 2 moving, 3 gesture disqualified; only UP resets it to 0.
     */
    private int touchState;

    /**
     * Number of MOVE events since the last DOWN.
     */
    private int moveCount;

    public TouchClickDetector(ObservableWebView webView) {
        this.webView = webView;
        touchState = 0;
        moveCount = 0;
    }


    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveCount = 0;
                if (touchState == 0) {
                    touchState = 1;
                    return false;
                }
                touchState = 3;
                return false;
            case MotionEvent.ACTION_UP:
                // A drag, or a gesture with a second finger or a second down (state 3), is no tap.
                if (touchState == 2 && moveCount > 5 || touchState == 3) {
                    touchState = 0;
                    return false;
                }
                touchState = 0;
                if (webView.tapListener != null) {
                    webView.tapListener.onClick(webView);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                moveCount++;
                if (touchState == 1 || touchState == 2) {
                    touchState = 2;
                    return false;
                }
                touchState = 3;
                return false;
            // Any other action, including cancel and extra pointers, disqualifies the gesture
            // until the next UP.
            default:
                touchState = 3;
                return false;
        }
    }
}
