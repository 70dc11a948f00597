/*
 * Plays an automatic pull-down on a RefreshLayout: the spinner is animated from its current value
 * to headerHeight times scale over duration with deceleration. The state is set to
 * PullDownToRefresh at the start and ReleaseToRefresh at the end, after which setStateRefreshing
 * receives the inverted refreshing flag.
 */
package ui.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import ui.refresh.constant.RefreshState;

public class PullDownAnimRunnable implements Runnable {

    private final RefreshLayout owner;
    private final float scale;
    private final int duration;
    private final boolean refreshing;

    public PullDownAnimRunnable(RefreshLayout owner, float scale, int duration, boolean refreshing) {
        this.owner = owner;
        this.scale = scale;
        this.duration = duration;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        // The old animator is cancelled before the field is replaced, so any end listener of it
        // that clears reboundAnimator runs first and cannot wipe the new one.
        if (owner.reboundAnimator != null) {
            owner.reboundAnimator.cancel();
        }
        // The target is truncated to int: headerHeight 101 and scale 0.55 give 55.55, so 55.
        owner.reboundAnimator = ValueAnimator.ofInt(owner.spinner, (int) (owner.headerHeight * scale));
        owner.reboundAnimator.setDuration(duration);
        owner.reboundAnimator.setInterpolator(new DecelerateInterpolator());
        owner.reboundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                owner.kernel.moveSpinner((Integer) animation.getAnimatedValue(), true);
            }
        });
        owner.reboundAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                owner.reboundAnimator = null;
                if (owner.state != RefreshState.ReleaseToRefresh) {
                    owner.kernel.setState(RefreshState.ReleaseToRefresh);
                }
                owner.setStateRefreshing(!refreshing);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // With no real finger involved, the touch X is placed at the horizontal centre of
                // the layout.
                owner.lastTouchX = owner.getMeasuredWidth() / 2f;
                owner.kernel.setState(RefreshState.PullDownToRefresh);
            }
        });
        owner.reboundAnimator.start();
    }
}
