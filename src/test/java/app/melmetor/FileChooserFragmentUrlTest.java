/*
 * A Robolectric test that launches CommonWebAct with a url extra and reads back the address its
 * content web view loaded, to check how the activity rewrites query parameters.
 */
package app.melmetor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import app.util.AppUtils;

import com.velratix.oubin.web.CommonWebAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileChooserFragmentUrlTest {

    private String loadedUrl(String url) {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.initApplication(app);
        Intent intent = new Intent(app, CommonWebAct.class).putExtra("url", url);
        CommonWebAct activity = Robolectric.buildActivity(CommonWebAct.class, intent).setup().get();
        // The shadow records the last URL passed to loadUrl, so this is the address after any
        // rewriting.
        return shadowOf(activity.webFragment.webView.contentWebView).getLastLoadedUrl();
    }

    @Test
    public void presentParameterIsRewrittenInPlaceAndAbsentOneAppended() {
        // activityId keeps its position with a new value, x=1 stays, and activityEntrance is
        // appended at the end.
        assertEquals("https://h.example/p?activityId=00000&x=1&activityEntrance=00000",
                loadedUrl("https://h.example/p?activityId=7&x=1"));
    }
}
