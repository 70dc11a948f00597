/*
 * Hosts WebViewFragment in a bare FragmentActivity and inspects its CommonWebView through the
 * inner WebView's Robolectric shadow, which records the last loaded URL and the last evaluated
 * JavaScript. setUp gives the fragment its url before committing it, so each test starts with the
 * page already requested. Tests then call bridge methods by name or advance the main looper clock,
 * and check the replies, the started activities and which of the loading, error and content views
 * is visible.
 */
package app.traffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;

import com.draromex.essenti.R;
import com.draromex.essenti.web.PrivacyActivity;
import com.velratix.oubin.web.view.CommonWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    /**
     * Already carries infoId; the fragment adds activityEntrance and activityId to it.
     */
    private static final String URL = "https://service.example/index?infoId=1";

    private FragmentActivity activity;
    private CommonWebView page;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.initApplication(app);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebViewFragment fragment = new WebViewFragment();
        // Must be set before the commit, because commitNow runs the fragment up to its view at
        // once and the first load is already recorded when setUp ends.
        fragment.url = URL;
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        page = fragment.webView;
    }

    private ShadowWebView web() {
        return shadowOf(page.contentWebView);
    }

    @Test
    public void webTabLoadsItsUrlWithTheTwoParameters() {
        Uri loaded = Uri.parse(web().getLastLoadedUrl());
        assertEquals("1", loaded.getQueryParameter("infoId"));
        assertEquals("00000", loaded.getQueryParameter("activityEntrance"));
        assertEquals("00000", loaded.getQueryParameter("activityId"));
        assertEquals(View.VISIBLE, page.loadingView.getVisibility());
    }

    @Test
    public void isWifiConnectedRepliesWithTheWifiState() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        // The arguments are the method name, a JSON argument string and the callback name. The
        // reply is posted to the main looper, hence the idle.
        page.jsBridge.call("isWifiConnected", "{}", "onWifi");
        shadowOf(Looper.getMainLooper()).idle();
        // The callback receives the JSON {"result":true} as a quoted string literal with its inner
        // quotes escaped.
        assertEquals("onWifi(\"{\\\"result\\\":true}\")", web().getLastEvaluatedJavascript());

        // no Wi-Fi network at all answers false
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        page.jsBridge.call("isWifiConnected", "{}", "onWifi");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onWifi(\"{\\\"result\\\":false}\")", web().getLastEvaluatedJavascript());
    }

    @Test
    public void openPrivacyPageStartsPrivacyActivity() {
        page.jsBridge.call("openPrivacyPage", "{}", "");
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timedOutLoadShowsErrorViewWhoseReloadLoadsAgain() {
        // Advancing the main looper clock by LOAD_TIMEOUT_MS, with no page finished, triggers the
        // timeout path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CommonWebView.LOAD_TIMEOUT_MS));
        assertEquals(View.VISIBLE, page.errorView.getVisibility());
        assertEquals(View.GONE, page.loadingView.getVisibility());
        assertEquals(View.GONE, page.contentWebView.getVisibility());

        // The URL that the reload is expected to request again.
        String expected = web().getLastLoadedUrl();
        page.contentWebView.loadUrl("about:blank"); // so that the reload shows as a new load
        page.errorView.findViewById(R.id.web_error_reload).performClick();
        // The reload requests the same URL and switches back from the error view to the loading
        // view.
        assertEquals(expected, web().getLastLoadedUrl());
        assertEquals(View.GONE, page.errorView.getVisibility());
        assertEquals(View.VISIBLE, page.loadingView.getVisibility());
    }
}
