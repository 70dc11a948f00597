/*
 * Tests RefreshLayout's pull-to-refresh gestures, on a plain child view and on the layout inside
 * CommonWebView. setUp wraps a View in a RefreshLayout and lays everything out at 480x800. That
 * View reports it can scroll up only when contentAtTop is false and records every touch action it
 * receives, and refresh listener calls are counted. drag() feeds gestures through
 * dispatchTouchEvent, first passing the touch slop and then moving by the wanted distance.
 * runAnimations advances the main looper by two seconds so that spring-back and settle animations
 * finish. Assertions read the layout's state, spinner and touchSlop fields and the content's
 * translationY.
 */
package ui.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velratix.oubin.web.view.CommonWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ui.refresh.constant.RefreshState;

@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {

    private Activity activity;
    private RefreshLayout layout;
    private View content;
    /**
     * Setting this to false makes the content claim it can scroll up, so the layout must leave the
     * drag to the content.
     */
    private boolean contentAtTop = true;
    private int refreshes;
    private final List<Integer> contentEvents = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new RefreshLayout(activity);
        content = new View(activity) {
            @Override
            public boolean canScrollVertically(int direction) {
                // Only upward scrolling (a negative direction) matters for a downward pull; at the
                // top this returns false.
                return direction < 0 && !contentAtTop;
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                contentEvents.add(event.getActionMasked());
                // Returning true makes the content accept the whole gesture, so the layout can
                // take it only by intercepting.
                return true;
            }
        };
        layout.addView(content);
        layout.setOnRefreshListener(refreshLayout -> refreshes++);
        activity.setContentView(layout);
        lay(layout);
    }

    private static void lay(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // An explicit measure and layout give the views real sizes, since the test does not wait
        // for a layout pass.
        view.layout(0, 0, 480, 800);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 100, y, 0);
        layout.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags from y=100 down by distance and, when release, lifts the finger. */
    private void drag(int distance, boolean release) {
        touch(MotionEvent.ACTION_DOWN, 100);
        // The first move crosses touchSlop by one pixel so the drag starts, and the distance is
        // counted from that point. For example, a distance of headerHeight+40 leaves the content
        // translated by headerHeight+40.
        touch(MotionEvent.ACTION_MOVE, 100 + layout.touchSlop + 1);
        touch(MotionEvent.ACTION_MOVE, 100 + layout.touchSlop + 1 + distance);
        if (release) {
            touch(MotionEvent.ACTION_UP, 100 + layout.touchSlop + 1 + distance);
        }
    }

    private void runAnimations() {
        // Two seconds of looper time is enough for the layout's animations to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pullOnWebPageRunsItsRefreshScriptOrReloadsAFailedPage() {
        CommonWebView page = new CommonWebView(activity);
        activity.setContentView(page);
        lay(page);
        page.url = "https://example.com/page";
        // Drags now go to the page's own refresh layout instead of the one built in setUp.
        layout = page.pullToRefreshView;

        drag(layout.headerHeight + 40, true);
        // A pull on a loaded page runs the page's refresh() script and loads no URL.
        assertEquals("refresh()", shadowOf(page.contentWebView).getLastEvaluatedJavascript());
        assertEquals(null, shadowOf(page.contentWebView).getLastLoadedUrl());
        // handlePageLoaded ends the refresh, so the content then animates back to translation 0.
        page.handlePageLoaded();
        runAnimations();
        assertEquals(0f, page.contentWebView.getTranslationY(), 0f);

        // With loadError set, the same pull reloads page.url instead of running the script.
        page.loadError = true;
        drag(layout.headerHeight + 40, true);
        assertEquals(page.url, shadowOf(page.contentWebView).getLastLoadedUrl());
    }

    @Test
    public void pullPastHeaderCallsListenerAndFinishRefreshBringsContentBack() {
        drag(layout.headerHeight + 40, false);
        // The content follows the finger one to one, so a pull of headerHeight+40 translates it by
        // exactly that much.
        assertEquals(layout.headerHeight + 40, (int) content.getTranslationY());
        assertEquals(RefreshState.ReleaseToRefresh, layout.state);
        touch(MotionEvent.ACTION_UP, 0);
        assertEquals(1, refreshes);
        runAnimations();
        assertEquals(RefreshState.Refreshing, layout.state);
        // Once refreshing, the content settles at exactly the header height.
        assertEquals(layout.headerHeight, (int) content.getTranslationY());

        layout.finishRefresh();
        runAnimations();
        assertEquals(RefreshState.None, layout.state);
        assertEquals(0, layout.spinner);
        assertEquals(0f, content.getTranslationY(), 0f);
    }

    @Test
    public void pullShortOfHeaderSpringsBackWithoutRefresh() {
        // Half the header height stays short of ReleaseToRefresh, so the release springs back
        // without a refresh.
        drag(layout.headerHeight / 2, true);
        runAnimations();
        assertEquals(0, refreshes);
        assertEquals(RefreshState.None, layout.state);
        assertEquals(0f, content.getTranslationY(), 0f);
    }

    @Test
    public void contentScrolledDownGetsTheDragItself() {
        contentAtTop = false;
        drag(layout.headerHeight + 40, true);
        assertEquals(0, refreshes);
        assertEquals(0f, content.getTranslationY(), 0f);
        // The content received the whole gesture, ending with its own ACTION_UP.
        assertEquals(MotionEvent.ACTION_UP, (int) contentEvents.get(contentEvents.size() - 1));
    }

    @Test
    public void draggingCancelsTheContentsTouchAndFinishWhileDraggingHandsItBack() {
        drag(layout.headerHeight + 40, true);
        runAnimations();
        // This drags again while the layout is refreshing. When the layout takes over, the
        // content's touch is cancelled, and the spinner adds the 30 to the header height.
        drag(30, false);
        assertTrue(contentEvents.contains(MotionEvent.ACTION_CANCEL));
        assertEquals(layout.headerHeight + 30, layout.spinner);
        contentEvents.clear();

        layout.finishRefresh();
        runAnimations();
        // Finishing while the finger is still down sends the content a new ACTION_DOWN, which
        // hands the gesture back to it.
        assertEquals(MotionEvent.ACTION_DOWN, (int) contentEvents.get(0));
        assertEquals(0, layout.spinner);
        assertEquals(RefreshState.None, layout.state);
        assertEquals(1, refreshes);
    }
}
