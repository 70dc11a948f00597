/*
 * Robolectric tests for CommonWebViewClient's URL routing and for the tap handling of
 * CommonWebView's inner view. Each test builds a fresh Activity, a CommonWebView in it and a
 * client bound to that page. It calls shouldOverrideUrlLoading directly with the page's
 * contentWebView and reads the outcome from the activity's and the WebView's shadows. App schemes
 * start an activity unless they are shop schemes, and web links load in the same view. A
 * start_from header built from the page's ad path is added once an ad path and loadWithJsonHead
 * are both set.
 */
package app.web.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.MotionEvent;


import app.util.AppUtils;

import com.velratix.oubin.web.view.CommonWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewClientTest {
    private Activity activity;
    private CommonWebView page;
    private CommonWebViewClient client;

    @Before
    public void setUp() {
        // Runs first, so the application is registered before the page and the client are built.
        AppUtils.initApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new CommonWebView(activity);
        client = new CommonWebViewClient(page);
    }

    @Test
    public void appLinksOpenAnActivityExceptShopSchemes() {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(client.shouldOverrideUrlLoading(page.contentWebView, "weixin://dl/business"));
        assertEquals(Uri.parse("weixin://dl/business"), shadow.getNextStartedActivity().getData());

        assertTrue(client.shouldOverrideUrlLoading(page.contentWebView, "tmall://page/shop"));
        // The shop scheme is still claimed (the call returns true), but it neither starts an
        // activity nor loads in the page.
        assertNull(shadow.getNextStartedActivity());
        assertNull(shadowOf(page.contentWebView).getLastLoadedUrl());
    }

    @Test
    public void webLinksLoadInPlaceWithTheStartFromHeader() throws Exception {
        ShadowWebView web = shadowOf(page.contentWebView);
        assertTrue(client.shouldOverrideUrlLoading(page.contentWebView, "https://h.example/a"));
        assertEquals("https://h.example/a", web.getLastLoadedUrl());
        // A plain load carries no extra headers, because no ad path or JSON-head flag has been set
        // yet.
        assertNull(web.getLastAdditionalHttpHeaders());

        Map<String, String> adPath = new HashMap<>();
        adPath.put("activityEntrance", "12");
        adPath.put("activityId", "34");
        page.setAdPath(adPath);
        page.loadWithJsonHead = true;
        client.shouldOverrideUrlLoading(page.contentWebView, "https://h.example/b");
        assertEquals("https://h.example/b", web.getLastLoadedUrl());
        // The header value is JSON text holding the ad path's entries, here activityEntrance 12
        // and activityId 34.
        JSONObject startFrom = new JSONObject(web.getLastAdditionalHttpHeaders().get("start_from"));
        assertEquals("12", startFrom.getString("activityEntrance"));
        assertEquals("34", startFrom.getString("activityId"));
    }

    private void touch(int... actions) {
        for (int action : actions) {
            // Every event uses the same time and the same point (10,10), so a DOWN followed by an
            // UP reads as a tap in one spot.
            page.contentWebView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, 10f, 10f, 0));
        }
    }

    @Test
    public void aTapReachesTheTapListenerButASecondFingerGestureDoesNot() {
        int[] taps = {0};
        page.contentWebView.tapListener = view -> taps[0]++;
        touch(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(1, taps[0]);
        // A second pointer going down and up between DOWN and UP makes the gesture multi-touch,
        // and that must not count as a tap.
        touch(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP);
        assertEquals(1, taps[0]);
    }
}
