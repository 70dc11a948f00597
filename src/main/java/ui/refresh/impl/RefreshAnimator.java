/*
 * Holds the refresh layout's content view and, as an animator update listener, scrolls that view
 * in step with a spinner animation.
 */
package ui.refresh.impl;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Wraps the content view of the refresh layout.
 */
public class RefreshAnimator implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    private int lastSpinner;

    public RefreshAnimator(View view) {
        this.view = view;
    }

    /**
     * True while the content can still scroll further toward its end.
     */
    public boolean canLoadMore() {
        return view.canScrollVertically(1);
    }

    /**
     * While the spinner goes back to rest, scrolls the content by as much as it moves, so what shows
     * stays in place; null when the content cannot scroll that way.
     */
    public ValueAnimator.AnimatorUpdateListener scrollContentWhenFinished(int spinner) {
        // A negative spinner shows the footer, so the content must be able to scroll toward its
        // end; a positive one needs room toward its start.
        if ((spinner < 0 && view.canScrollVertically(1)) || (spinner > 0 && view.canScrollVertically(-1))) {
            lastSpinner = spinner;
            return this;
        }
        return null;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        // Example: going from -80 to -60, the view moves down 20 px on screen and scrollBy(0, 20)
        // moves its content up 20, so what is visible stays put.
        view.scrollBy(0, value - lastSpinner);
        lastSpinner = value;
    }
}
