/*
 * Finishes a pull-to-refresh cycle of a RefreshLayout: on success it clears no-more-data mode,
 * then notifies the header, restarts or ends any ongoing drag and animates the spinner back to 0
 * after the header's delay. Nothing happens unless the layout is Refreshing with both header and
 * content present.
 */
package ui.refresh;

import android.animation.ValueAnimator;
import android.view.MotionEvent;

import ui.refresh.api.NoMoreDataFooter;
import ui.refresh.api.RefreshFooter;
import ui.refresh.constant.RefreshState;

public class RefreshFinishRunnable implements Runnable {

    private final RefreshLayout owner;

    private final boolean success;

    public RefreshFinishRunnable(RefreshLayout owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public void run() {
        if (owner.state == RefreshState.Refreshing && owner.refreshHeader != null && owner.refreshContent != null) {
            if (success) {
                owner.footerNoMoreData = false;
                RefreshFooter footer = owner.refreshFooter;
                if (footer instanceof NoMoreDataFooter) {
                    // A footer that cannot leave no-more-data mode only produces a console
                    // message; footerNoMoreData is cleared anyway.
                    if (!((NoMoreDataFooter) footer).updateNoMoreData(false)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Footer:").append(owner.refreshFooter);
                        sb.append(" NoMoreData is not supported.(不支持NoMoreData，请使用ClassicsFooter或者自定义)");
                        System.out.println(sb.toString());
                    }
                }
            }
            owner.notifyStateChanged(RefreshState.RefreshFinish);
            int delay = owner.refreshHeader.onFinish(owner, success);
            // Integer.MAX_VALUE from the header means nothing more is done here.
            if (delay == Integer.MAX_VALUE) {
                return;
            }
            if (owner.beingDragged || owner.nestedInProgress) {
                long time = System.currentTimeMillis();
                if (owner.beingDragged) {
                    owner.touchY = owner.lastTouchY;
                    owner.touchSpinner = 0;
                    owner.beingDragged = false;
                    // The drag restarts from the current finger: e.g. touchY 400, spinner 200 and
                    // touchSlop 8 give a DOWN at 584 and a MOVE at 600, two slops apart so the
                    // move clears the slop.
                    RefreshLayout.dispatchRefreshDown(owner, MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, owner.lastTouchX, owner.touchY + owner.spinner - owner.touchSlop * 2, 0));
                    RefreshLayout.dispatchRefreshMove(owner, MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, owner.lastTouchX, owner.lastTouchY + owner.spinner, 0));
                }
                if (owner.nestedInProgress) {
                    // 仅仅触发抬起事件
                    owner.totalUnconsumed = 0;
                    RefreshLayout.dispatchRefreshUp(owner, MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, owner.lastTouchX, owner.lastTouchY, 0));
                    owner.nestedInProgress = false;
                    owner.touchSpinner = 0;
                }
            }
            // delay matters only when the spinner is off zero; a spinner already at 0 is reset at
            // once.
            if (owner.spinner > 0) {
                ValueAnimator valueAnimator = owner.animSpinner(0, delay, owner.reboundInterpolator, owner.reboundDuration);
                ValueAnimator.AnimatorUpdateListener listener = null;
                // The content scroll listener is attached per frame only when the header was
                // showing; if animSpinner returns no animator, none is added.
                if (owner.enableScrollContentWhenRefreshed) {
                    listener = owner.refreshContent.scrollContentWhenFinished(owner.spinner);
                }
                if (valueAnimator != null && listener != null) {
                    valueAnimator.addUpdateListener(listener);
                }
            } else if (owner.spinner < 0) {
                owner.animSpinner(0, delay, owner.reboundInterpolator, owner.reboundDuration);
            } else {
                owner.kernel.moveSpinner(0, false);
                owner.resetStatus();
            }
        }
    }
}
