/*
 * Moves the header, content and footer together by one vertical offset, spinner, instead of
 * scrolling: a positive spinner reveals the header placed above the top edge, a negative one the
 * footer below the bottom. dispatchTouchEvent takes over a gesture once it passes the touch slop
 * at the content's top or bottom, cancels it for the children and drives moveSpinner. onRelease
 * then chooses refresh, load or rebound. Every state change goes through notifyStateChanged so the
 * header text follows, and reboundAnimator tracks the single running rebound. The finish and
 * auto-refresh calls post runnables, so they run later on the UI thread.
 */
package ui.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import ui.refresh.api.NoMoreDataFooter;
import ui.refresh.api.RefreshFooter;
import ui.refresh.api.RefreshLayoutApi;
import ui.refresh.constant.RefreshState;
import ui.refresh.header.TextHeader;
import ui.refresh.impl.RefreshAnimator;
import ui.refresh.listener.OnRefreshListener;

/**
 * Pull-to-refresh layout: a text header above the content (the child view added) and an optional
 * footer below it (a child view implementing RefreshFooter). Pulling the content down past the header
 * height and releasing calls the OnRefreshListener; pulling it up past the footer height and releasing
 * starts loading. finishRefresh() / finishLoadMore() bring the content back to rest.
 */
public class RefreshLayout extends ViewGroup implements RefreshLayoutApi {

    /**
     * Within this class it changes only through notifyStateChanged, so the header text matches it.
     */
    RefreshState state = RefreshState.None;
    TextHeader refreshHeader;
    RefreshFooter refreshFooter;
    RefreshAnimator refreshContent;
    final RefreshKernelImpl kernel = new RefreshKernelImpl();
    OnRefreshListener refreshListener;

    /**
     * Pixel offset applied as translationY to header, content and footer; positive means pulled
     * down, negative pulled up, 0 is rest.
     */
    int spinner;
    int headerHeight;
    /**
     * Measured footer height; stays 0 before the first measure or without a footer.
     */
    int footerHeight;
    int touchSlop;
    /**
     * spinner when the drag started; finger movement is added to it, so a pull that begins while
     * refreshing continues from headerHeight instead of jumping to 0.
     */
    int touchSpinner;
    /**
     * Y of the down event, then reset to the y where a drag starts, so movement counts from there.
     */
    float touchY;
    float lastTouchX;
    float lastTouchY;
    boolean beingDragged;
    /**
     * Direction fixed at drag start; spinner stays clamped to that side of 0 for the rest of the
     * gesture.
     */
    private boolean pullingUp;
    /** Nested scrolling is not handled here: it stays false and totalUnconsumed 0. */
    boolean nestedInProgress;
    int totalUnconsumed;
    boolean footerNoMoreData;
    /** Set while the footer is held open loading; no new pull-up starts meanwhile. */
    boolean footerLocked;
    /** Fixed options (nothing in the app changes them). */
    final boolean footerFollowWhenNoMoreData = false;
    final boolean enableFooterTranslationContent = true;
    final boolean enableScrollContentWhenLoaded = true;
    final boolean enableScrollContentWhenRefreshed = true;

    /**
     * The running rebound, or null; it is cleared before cancel so the end listener can tell a
     * cancelled animator apart.
     */
    ValueAnimator reboundAnimator;
    final Interpolator reboundInterpolator = new DecelerateInterpolator();
    final int reboundDuration = 300;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels, e.g. 120 at density 2.0; a pull past this arms the refresh.
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        refreshHeader = new TextHeader(context);
        // refreshHeader is assigned before addView so that onViewAdded recognises it and does not
        // take it for the content.
        addView(refreshHeader);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void finishRefresh() {
        // Posting defers the work to the UI thread's queue, so calling this from inside onRefresh
        // does not change state in the middle of that call.
        post(new RefreshFinishRunnable(this, true));
    }

    public void finishLoadMore() {
        post(new LoadFinishRunnable(this, true, false));
    }

    public void autoRefresh() {
        // Works only from rest; a pull, refresh or load already under way makes this a no-op.
        if (state == RefreshState.None) {
            post(new PullDownAnimRunnable(this, 1f, reboundDuration, false));
        }
    }

    public void setNoMoreData(boolean noMoreData) {
        // Stored even without a NoMoreDataFooter, because canStartDrag reads the flag to block
        // pull-up.
        footerNoMoreData = noMoreData;
        if (refreshFooter instanceof NoMoreDataFooter) {
            ((NoMoreDataFooter) refreshFooter).updateNoMoreData(noMoreData);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Any child implementing RefreshFooter becomes the footer; any other child except the
        // header becomes the content, and a later one replaces an earlier one.
        if (child instanceof RefreshFooter) {
            refreshFooter = (RefreshFooter) child;
        } else if (child != refreshHeader) {
            refreshContent = new RefreshAnimator(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        refreshHeader.measure(exactWidth, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        if (refreshContent != null) {
            refreshContent.view.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (refreshFooter != null) {
            View footer = (View) refreshFooter;
            // The footer chooses its own height, and that height becomes the load threshold; the
            // header is forced to headerHeight and the content fills the layout.
            footer.measure(exactWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            footerHeight = footer.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Header just above the top edge, footer just below the bottom: both stay out of sight
        // until spinner translates them in.
        refreshHeader.layout(0, -headerHeight, width, 0);
        if (refreshContent != null) {
            refreshContent.view.layout(0, 0, width, height);
        }
        if (refreshFooter != null) {
            ((View) refreshFooter).layout(0, height, width, height + footerHeight);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Without content there is nothing to pull, so events go straight to the children.
        if (refreshContent == null) {
            return super.dispatchTouchEvent(e);
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchY = e.getY();
            beingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dy = e.getY() - touchY;
            // Decided once per gesture; after a drag starts, later moves skip this check.
            if (!beingDragged && canStartDrag(dy)) {
                beingDragged = true;
                // Measuring restarts from here, so the slop distance already travelled is not
                // added to spinner.
                touchY = e.getY();
                touchSpinner = spinner;
                pullingUp = dy < 0;
                cancelRebound();
                // The children get a copy of this move as ACTION_CANCEL, so they drop whatever
                // they started, such as a press or a scroll. Later moves are consumed here and
                // never reach them.
                MotionEvent cancel = MotionEvent.obtain(e);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            lastTouchX = e.getX();
            lastTouchY = e.getY();
            if (beingDragged) {
                // Example: a drag from rest pulling down with the finger 150 px below the start
                // gives spinner 150; moving back above the start clamps to 0 rather than going
                // negative.
                int moved = touchSpinner + (int) (e.getY() - touchY);
                kernel.moveSpinner(pullingUp ? Math.min(0, moved) : Math.max(0, moved), true);
                return true;
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && beingDragged) {
            beingDragged = false;
            onRelease();
            return true;
        }
        return super.dispatchTouchEvent(e);
    }

    /** Hands a touch event to the children, past this layout's own dragging. */
    boolean superDispatchTouchEvent(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

    // The finish runnables replay a gesture to the content through these (down, move, up).
    static boolean dispatchRefreshDown(RefreshLayout layout, MotionEvent e) {
        return layout.superDispatchTouchEvent(e);
    }

    static boolean dispatchRefreshMove(RefreshLayout layout, MotionEvent e) {
        return layout.superDispatchTouchEvent(e);
    }

    static boolean dispatchRefreshUp(RefreshLayout layout, MotionEvent e) {
        return layout.superDispatchTouchEvent(e);
    }

    static boolean dispatchLoadDown(RefreshLayout layout, MotionEvent e) {
        return layout.superDispatchTouchEvent(e);
    }

    static boolean dispatchLoadMove(RefreshLayout layout, MotionEvent e) {
        return layout.superDispatchTouchEvent(e);
    }

    static boolean dispatchLoadUp(RefreshLayout layout, MotionEvent e) {
        return layout.superDispatchTouchEvent(e);
    }

    private void cancelRebound() {
        ValueAnimator animator = reboundAnimator;
        if (animator != null) {
            // Clearing the field before cancel makes the cancelled animator's end listener see a
            // mismatch and skip its reset.
            reboundAnimator = null;
            animator.cancel();
        }
    }

    private boolean canStartDrag(float dy) {
        // Pull-down needs more than touchSlop downward, state None or Refreshing, and content
        // already at its top.
        if (dy > touchSlop) {
            return (state == RefreshState.None || state == RefreshState.Refreshing)
                    && !refreshContent.view.canScrollVertically(-1);
        }
        // Pull-up needs more than touchSlop upward, state None, a footer that has more data and is
        // not held open, and content at its bottom. Within the slop either way, nothing starts.
        return dy < -touchSlop && state == RefreshState.None && refreshFooter != null && !footerNoMoreData
                && !footerLocked && !refreshContent.view.canScrollVertically(1);
    }

    private void onRelease() {
        // Released during a refresh: spring back to the header height and keep refreshing.
        if (state == RefreshState.Refreshing) {
            kernel.startSpinnerAnim(headerHeight);
        } else if (state == RefreshState.ReleaseToRefresh) {
            // true, so the listener receives onRefresh.
            setStateRefreshing(true);
        } else if (spinner < -footerHeight) {
            footerLocked = true;
            notifyStateChanged(RefreshState.Loading);
            kernel.startSpinnerAnim(-footerHeight);
        } else if (kernel.startSpinnerAnim(0) == null) {
            resetStatus();
        }
    }

    void notifyStateChanged(RefreshState newState) {
        state = newState;
        // Only the header is told; the footer receives no state changes here.
        refreshHeader.onStateChanged(newState);
    }

    void setStateRefreshing(boolean notify) {
        notifyStateChanged(RefreshState.Refreshing);
        kernel.startSpinnerAnim(headerHeight);
        // With notify false, the state and animation still change but the listener is not called.
        if (notify && refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    void resetStatus() {
        // Skips a redundant header update when already at rest.
        if (state != RefreshState.None) {
            notifyStateChanged(RefreshState.None);
        }
    }

    /**
     * Animates the spinner to endSpinner; back at 0, a finished or short pull returns to None.
     * Returns null when the spinner is there already.
     */
    ValueAnimator animSpinner(int endSpinner, int startDelay, Interpolator interpolator, int duration) {
        // A null return tells callers that no animation end will follow.
        if (spinner == endSpinner) {
            return null;
        }
        // Only one rebound runs at a time; a new one takes over from wherever spinner is now.
        cancelRebound();
        final ValueAnimator animator = ValueAnimator.ofInt(spinner, endSpinner);
        reboundAnimator = animator;
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Passes false for dragging, so animated moves never change the state.
                kernel.moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (reboundAnimator != animator) {
                    return; // cancelled
                }
                reboundAnimator = null;
                // Refreshing and Loading keep their state at 0; anything else, such as
                // PullDownToRefresh after a short pull, returns to None.
                if (spinner == 0 && state != RefreshState.Refreshing && state != RefreshState.Loading) {
                    resetStatus();
                }
            }
        });
        animator.start();
        return animator;
    }

    public class RefreshKernelImpl {

        /**
         * 300 ms, decelerating, no start delay.
         */
        public ValueAnimator startSpinnerAnim(int endSpinner) {
            return animSpinner(endSpinner, 0, reboundInterpolator, reboundDuration);
        }

        /**
         * Moves header, content and footer by spinner (down when positive); while dragging, tells
         * whether releasing now would refresh.
         */
        public void moveSpinner(int newSpinner, boolean isDragging) {
            spinner = newSpinner;
            refreshHeader.setTranslationY(spinner);
            if (refreshContent != null) {
                // enableFooterTranslationContent is fixed true, so the content always follows
                // spinner, upward as well as downward.
                refreshContent.view.setTranslationY(spinner < 0 && !enableFooterTranslationContent ? 0 : spinner);
            }
            if (refreshFooter != null) {
                ((View) refreshFooter).setTranslationY(spinner);
            }
            // The state follows the pull only during a finger drag of a downward pull from rest;
            // animations and pull-ups leave it alone. Example with headerHeight 120: 100 gives
            // PullDownToRefresh, 130 gives ReleaseToRefresh, and exactly 120 is still
            // PullDownToRefresh.
            if (isDragging && (state == RefreshState.None || state == RefreshState.PullDownToRefresh
                    || state == RefreshState.ReleaseToRefresh) && spinner > 0) {
                setState(spinner > headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            }
        }

        public void setState(RefreshState newState) {
            // Avoids notifying the header again on every move that keeps the same state.
            if (state != newState) {
                notifyStateChanged(newState);
            }
        }
    }
}
