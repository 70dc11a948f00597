/*
 * Finishes a load-more cycle of a RefreshLayout: it tells the footer the load ended, restarts or
 * ends any ongoing drag, then after the footer's delay moves the spinner back and returns the
 * state to None. With fromNoMore, no-more-data mode is applied at the end, and with
 * footerFollowWhenNoMoreData the footer may stay visible at its own height instead of collapsing.
 */
package ui.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;

import ui.refresh.constant.RefreshState;

public class LoadFinishRunnable implements Runnable {

    private final RefreshLayout owner;

    private final boolean fromNoMore;

    private final boolean success;

    public LoadFinishRunnable(RefreshLayout owner, boolean success, boolean fromNoMore) {
        this.owner = owner;
        this.success = success;
        this.fromNoMore = fromNoMore;
    }

    @Override
    public void run() {
        // Outside the Loading state, or without footer or content, only the no-more-data flag is
        // applied.
        if (owner.state == RefreshState.Loading && owner.refreshFooter != null && owner.refreshContent != null) {
            owner.notifyStateChanged(RefreshState.LoadFinish);
            int delay = owner.refreshFooter.onFinish(owner, success);
            // Integer.MAX_VALUE from the footer means nothing more is done here, so the state
            // stays LoadFinish.
            if (delay == Integer.MAX_VALUE) {
                return;
            }
            // Keeps the footer in view when it follows the content in no-more-data mode and is
            // pulled up, that is, the spinner is negative.
            boolean noMoreData = fromNoMore && owner.footerFollowWhenNoMoreData && owner.spinner < 0
                    && owner.refreshContent.canLoadMore();
            // Example: spinner -150 and footerHeight 100 give dragHeight -100 and dragOffset -50;
            // spinner -60 gives dragHeight -60 and dragOffset 0. Without noMoreData, dragOffset
            // equals the spinner.
            final int dragHeight = noMoreData ? Math.max(owner.spinner, -owner.footerHeight) : 0;
            final int dragOffset = owner.spinner - dragHeight;
            if (owner.beingDragged || owner.nestedInProgress) {
                long time = System.currentTimeMillis();
                if (owner.beingDragged) {
                    // Restarts the active drag from the current finger: the synthetic DOWN lies
                    // two touch slops below the MOVE, more than one slop, and both shift by
                    // dragOffset when the footer moves the content.
                    owner.touchY = owner.lastTouchY;
                    owner.touchSpinner = owner.spinner - dragOffset;
                    owner.beingDragged = false;
                    RefreshLayout.dispatchLoadDown(owner, MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, owner.lastTouchX, (owner.enableFooterTranslationContent ? dragOffset : 0) + owner.touchY + owner.touchSlop * 2, 0));
                    RefreshLayout.dispatchLoadMove(owner, MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, owner.lastTouchX, (owner.enableFooterTranslationContent ? dragOffset : 0) + owner.lastTouchY, 0));
                }
                if (owner.nestedInProgress) {
                    // 仅仅触发抬起事件
                    owner.totalUnconsumed = 0;
                    RefreshLayout.dispatchLoadUp(owner, MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, owner.lastTouchX, owner.lastTouchY, 0));
                    owner.nestedInProgress = false;
                    owner.touchSpinner = 0;
                }
            }
            // The footer's delay applies only while it is showing (spinner below 0); otherwise the
            // reset runs at once.
            owner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ValueAnimator.AnimatorUpdateListener listener = null;
                    if (owner.enableScrollContentWhenLoaded && dragOffset < 0) {
                        listener = owner.refreshContent.scrollContentWhenFinished(owner.spinner);
                    }
                    if (listener != null) {
                        // The content scroll listener is applied once with a dummy animator, not
                        // on every frame.
                        listener.onAnimationUpdate(ValueAnimator.ofInt(0, 0));
                    }
                    AnimatorListenerAdapter finishListener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            // Runs when the spinner settles; only a state still at LoadFinish
                            // moves to None, so a state set meanwhile is kept.
                            owner.footerLocked = false;
                            if (fromNoMore) {
                                owner.setNoMoreData(true);
                            }
                            if (owner.state == RefreshState.LoadFinish) {
                                owner.notifyStateChanged(RefreshState.None);
                            }
                        }
                    };
                    final ValueAnimator valueAnimator;
                    if (owner.spinner > 0) {
                        valueAnimator = owner.kernel.startSpinnerAnim(0);
                    } else {
                        // When the content was scrolled or nothing is showing, the spinner jumps
                        // to 0 without animation.
                        if (listener != null || owner.spinner == 0) {
                            if (owner.reboundAnimator != null) {
                                owner.reboundAnimator.cancel();
                                owner.reboundAnimator = null;
                            }
                            owner.kernel.moveSpinner(0, false);
                            owner.resetStatus();
                            valueAnimator = null;
                        } else if (fromNoMore && owner.footerFollowWhenNoMoreData) {
                            // Only the part beyond the footer's height collapses; a spinner within
                            // it stays where it is.
                            if (owner.spinner < -owner.footerHeight) {
                                valueAnimator = owner.kernel.startSpinnerAnim(-owner.footerHeight);
                            } else {
                                owner.notifyStateChanged(RefreshState.None);
                                valueAnimator = null;
                            }
                        } else {
                            valueAnimator = owner.kernel.startSpinnerAnim(0);
                        }
                    }
                    if (valueAnimator != null) {
                        valueAnimator.addListener(finishListener);
                    } else {
                        // Without an animator the finish steps run right away; the null argument
                        // is never read.
                        finishListener.onAnimationEnd(null);
                    }
                }
            }, owner.spinner < 0 ? delay : 0);
        } else {
            if (fromNoMore) {
                owner.setNoMoreData(true);
            }
        }
    }

}
