/*
 * Robolectric tests for MainActivity's bottom tabs, back handling and rotation, and for the
 * timestamp response callback. start() is shared with other tests. It registers the application
 * with AppUtils, denies usage-stats access through AppOpsManager, builds the activity through
 * setup and idles the main looper. It keeps the controller in a static field so that a test can
 * later push a configuration change through it. Tabs are selected through the TabLayout, and the
 * looper is then idled so that the ViewPager2's fragments are created and resumed before the test
 * reads them. Those fragments are found by the tag "f" plus their position.
 */
package com.draromex.essenti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;

import com.draromex.essenti.R;
import com.google.android.material.tabs.TabLayout;
import com.velratix.oubin.web.view.CommonWebView;

import app.traffic.RankFragment;
import app.melmetor.FileChooserFragment;
import app.traffic.WebViewFragment;
import app.util.AppUtils;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    /**
     * Static so that the static start() can store it; each call replaces the previous controller.
     */
    private static ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        activity = start();
    }

    /** Starts the main screen as the launcher leaves it, without usage access (no netstats service here). */
    static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.initApplication(app);
        // Usage access is set to ignored, so the screen starts as it would on a device that has
        // not granted it.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private void assertTab(int position, int colorId, int iconId) {
        // Reads the tab's custom view, whose text colour and icon resource show whether the tab is
        // selected.
        View custom = activity.tabLayout.getTabAt(position).getCustomView();
        assertEquals(ContextCompat.getColor(activity, colorId), ((TextView) custom.findViewById(R.id.tab_text)).getCurrentTextColor());
        ImageView icon = custom.findViewById(R.id.tab_icon);
        // The shadow drawable reports which resource it was created from, so the icon can be
        // compared by resource id.
        assertEquals(iconId, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private void select(int position) {
        activity.tabLayout.getTabAt(position).select();
        // Idling lets the tab-selection callbacks and the page change run before the test checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithFourTabsAndSwitchesToRank() {
        TabLayout tabs = activity.tabLayout;
        String[] titles = {"首页", "排行", "音乐", "我的"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText().toString());
        }
        assertTab(0, R.color.main_tab_color_selected, R.mipmap.tab1_select);
        assertEquals(ContextCompat.getColor(activity, R.color.main_tab_color_normal),
                ((TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.tab_text)).getCurrentTextColor());
        // Swiping is turned off, so pages change only through tab selection.
        assertFalse(activity.viewPager.isUserInputEnabled());

        select(1);
        assertEquals(1, activity.viewPager.getCurrentItem());
        // f1 is the tag that ViewPager2's fragment adapter gives the fragment for item 1.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("f1") instanceof RankFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("f1").isResumed());
        assertTab(1, R.color.main_tab_color_selected, R.mipmap.tab2_select);
        assertTab(0, R.color.main_tab_color_normal, R.mipmap.tab1);
    }

    @Test
    public void backOnHomeTabLeavesMainScreen() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnWebTabGoesToPageThatTakesIt() {
        select(2);
        // Tab 2 holds a WebViewFragment, whose CommonWebView decides through handlesBack whether
        // the back key goes to the page.
        CommonWebView page = ((WebViewFragment) activity.fragments.get(2)).webView;
        page.handlesBack = true;
        activity.onBackPressed();
        // When the page takes the back key, the activity evaluates the page's onBackPressed()
        // script instead of finishing.
        assertEquals("onBackPressed()", shadowOf(page.contentWebView).getLastEvaluatedJavascript());
        assertFalse(activity.isFinishing());
        // A web page that does not take the back key leaves the screen like the home tab.
        page.handlesBack = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationKeepsWebPagesOnTheirUrlsAndBackReachesThePage() {
        // Visiting tabs 3 and 2 first makes both fragments exist before the rotation recreates the
        // activity.
        select(3);
        select(2);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Width is made larger than height so that the new configuration is a consistent landscape
        // one.
        landscape.screenWidthDp = landscape.screenHeightDp + 1;
        controller.configurationChange(landscape);
        // The configuration change recreates the activity, so the old reference is replaced with
        // the new instance.
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        for (int position : new int[]{3, 2}) {
            select(position);
            // The activity's fragments list and the fragment restored under the same tag must hold
            // the same https URL.
            String url = ((FileChooserFragment) activity.fragments.get(position)).url;
            assertTrue(url.startsWith("https://"));
            assertEquals(url, ((FileChooserFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + position)).url);
        }
        ((WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("f2")).webView.handlesBack = true;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void timestampResponseIsClosedSoItsConnectionIsFreed() {
        // Records whether the body source was closed; it is an array so that the anonymous class
        // can set it.
        boolean[] closed = {false};
        // The body is a forwarding source over a timestamp text, and its close() records the call.
        BufferedSource body = Okio.buffer(new ForwardingSource(new Buffer().writeUtf8("1700000000")) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        Request request = new Request.Builder().url("https://service.example/").build();
        // onResponse is given a null Call, so it works from the Response alone here.
        new ResponseCallback().onResponse(null, new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body(ResponseBody.create(body, null, -1L)).build());
        // Closing the body's source shows that the response was closed, which in OkHttp returns
        // its connection to the pool.
        assertTrue(closed[0]);
    }
}
