/*
 * Robolectric tests for the page's file input in CommonWebAct: each test triggers
 * onShowFileChooser through the web view's chrome client, plays out the gallery or permission
 * flow, and checks what the page's callback received. With storage granted, a gallery pick becomes
 * a JPEG stored as a new media row, and that row's Uri goes back on the main thread; a cancelled
 * pick answers null. With all-files access refused, the tests drive the system permission prompt,
 * the statement activity shown beside it, and a 24-hour rule kept in shared preferences. setUp
 * clears shared static state, and helpers drain the started-activity queue in order.
 */
package app.melmetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.melmetor.util.PermissionHelper;
import app.util.AppUtils;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.velratix.oubin.utils.PermissionStatementActivity;
import com.velratix.oubin.web.CommonWebAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * The text the statement activity must receive in its intent_content extra.
     */
    private static final String TIP = "需要您开启并授权使用存储权限用于您进行上传相关的图片";
    /**
     * One hour in milliseconds, used to age the stored request time.
     */
    private static final long HOUR = 3600_000L;

    private Application app;
    private CommonWebAct activity;
    /** What the page's callback got, and on which thread: unset while the page still waits. */
    private final AtomicReference<Object[]> answer = new AtomicReference<>();

    /** The gallery's media store: its rows name the picked file; a stored image becomes row 42. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Returned as the only column of every query; here it is the path of the picked image
         * file.
         */
        static String picked;
        /**
         * Copy of the last insert, so a test can read back the MIME type that was stored.
         */
        static ContentValues stored;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            // addRow with a single value fits only a one-column projection; every query answers
            // with the same single row.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{picked});
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            stored = new ContentValues(values);
            // Always row 42, the Uri a test registers an output stream for.
            return Uri.withAppendedPath(uri, "42");
        }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppUtils.initApplication(app);
        ShadowEnvironment.addExternalDir("sdcard"); // Environment.isExternalStorageManager reads it
        // The helper's static instance would otherwise carry over from an earlier test.
        PermissionHelper.instance = null;
    }

    private void openPage() {
        Intent intent = new Intent(app, CommonWebAct.class).putExtra("url", "https://example.com/sign");
        // setup() drives the activity through create, start and resume, so the web fragment and
        // its web view exist afterwards.
        activity = Robolectric.buildActivity(CommonWebAct.class, intent).setup().get();
    }

    /** The page's file input: the chrome client hands it to the fragment's chooser. */
    private void pageAsksForFile() {
        // Records the value together with the calling thread, so a test can check both.
        ValueCallback<Uri[]> callback = value -> answer.set(new Object[]{value, Thread.currentThread()});
        WebView page = activity.webFragment.webView.contentWebView;
        // No FileChooserParams are passed.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, null);
    }

    private Uri[] awaitAnswer() throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds in all: sleeping lets work on other threads
        // run, and idling runs whatever they post to the main looper.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("page got no answer", answer.get());
        // Element 0 is the Uri array, or null when the page was answered with null.
        return (Uri[]) answer.get()[0];
    }

    private void refuseStorage() {
        // Robolectric allows all-files access unless told otherwise
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(READ, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void storeLastRequest(long time) {
        // commit writes synchronously, so the time is in place before the activity reads the
        // preferences.
        app.getSharedPreferences("STANDARD_PERMISSIONS", Context.MODE_PRIVATE).edit().putLong(READ, time).commit();
    }

    /** The system's permission prompt answers: every permission it still asked for is refused. */
    private void refuseAtSystemPrompt(Intent ask) {
        // Building the activity from the request intent makes it ask for its permissions, which
        // the shadow records.
        Activity system = Robolectric.buildActivity(UtilsTransActivity.class, ask).setup().get();
        String[] asked = shadowOf(system).getLastRequestedPermission().requestedPermissions;
        int[] refused = new int[asked.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Answers with request code 1 and PERMISSION_DENIED for every asked permission.
        system.onRequestPermissionsResult(1, asked, refused);
    }

    private Intent nextStarted(String className) {
        Intent intent;
        // Each call consumes intents from the shared queue, so intents skipped while looking for
        // one name are gone for later searches.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // && binds tighter than ||, so a match is either a component with this class name or
            // an intent with this action.
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())
                    || className.equals(intent.getAction())) {
                return intent;
            }
        }
        // Returns null once the queue is empty.
        return null;
    }

    @Test
    public void pickedImageGoesBackToPageAsStoredContentUri() throws Exception {
        grantStorage();
        openPage();
        pageAsksForFile();

        // With storage granted, the chooser goes straight to a gallery pick started for a result.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals("image/*", pick.intent.getType());

        // A real 300 by 200 PNG on disk, so whatever opens the picked path can decode it.
        File image = File.createTempFile("picked", ".png");
        image.deleteOnExit();
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", image);
        MediaProvider.picked = image.getPath();
        // Registered under the media store authority, so both the path query and the insert reach
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Uri row = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Bytes written to row 42 land in jpeg, so the test can check that an image was written.
        shadowOf(app.getContentResolver()).registerOutputStream(row, jpeg);
        Uri gallery = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // The gallery answers with row 7, yet the page must receive row 42, the newly stored copy.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gallery));

        assertArrayEquals(new Uri[]{row}, awaitAnswer());
        assertEquals("answered on the main thread", Looper.getMainLooper().getThread(), answer.get()[1]);
        // Android 10 gives the picked file's path only to an app that asks for legacy storage.
        assertTrue(app.getApplicationInfo().hasRequestedLegacyExternalStorage());
        // The stored copy is JPEG even though the picked file is a PNG.
        assertEquals("image/jpeg", MediaProvider.stored.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertTrue("image written", jpeg.size() > 0);
    }

    @Test
    public void cancelledPickAnswersNull() throws Exception {
        grantStorage();
        openPage();
        pageAsksForFile();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick carries no data intent.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(awaitAnswer());
    }

    @Test
    public void refusedStorageShowsStatementWhileSystemAsks() {
        // A request more than 24 hours ago no longer blocks a new one.
        refuseStorage();
        storeLastRequest(System.currentTimeMillis() - 25 * HOUR);
        openPage();
        // Taken before the request, so a stored time at or after it proves a new request time was
        // written.
        long before = System.currentTimeMillis();
        pageAsksForFile();

        assertTrue("request time stored", app.getSharedPreferences("STANDARD_PERMISSIONS", Context.MODE_PRIVATE)
                .getLong(READ, 0L) >= before);
        // getNextStartedActivity consumes this intent, so the search for the statement below
        // starts after it.
        assertEquals("system asks", UtilsTransActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Lets 500 ms of main-looper time pass before looking for the statement activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent statement = nextStarted(PermissionStatementActivity.class.getName());
        assertNotNull("statement strip shown", statement);
        assertEquals(TIP, statement.getStringExtra("intent_content"));
        assertNull("page still waits for the system's answer", answer.get());
    }

    @Test
    public void systemRefusalClosesStatementAndAnswersNull() throws Exception {
        // No request time is stored here, so the system prompt is shown right away.
        refuseStorage();
        openPage();
        pageAsksForFile();
        Intent ask = nextStarted(UtilsTransActivity.class.getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Building the statement activity lets the test check whether the refusal finishes it.
        Activity statement = Robolectric.buildActivity(PermissionStatementActivity.class,
                nextStarted(PermissionStatementActivity.class.getName())).setup().get();

        refuseAtSystemPrompt(ask);

        assertNull(awaitAnswer());
        assertTrue("statement closed", statement.isFinishing());
    }

    @Test
    public void partialGrantAnswersNullAndOpensNoGallery() throws Exception {
        refuseStorage();
        // Only READ is granted while all-files access stays refused, so storage still counts as
        // missing.
        shadowOf(app).grantPermissions(READ);
        openPage();
        pageAsksForFile();
        refuseAtSystemPrompt(nextStarted(UtilsTransActivity.class.getName()));

        assertNull(awaitAnswer());
        // nextStarted matches a gallery pick by its ACTION_PICK action.
        assertNull("no gallery pick", nextStarted(Intent.ACTION_PICK));
    }

    @Test
    public void refusedWithin24HoursAnswersNullAndOpensSettings() throws Exception {
        refuseStorage();
        // 23 hours is inside the 24-hour window, so instead of asking again the app opens its
        // settings page.
        storeLastRequest(System.currentTimeMillis() - 23 * HOUR);
        openPage();
        pageAsksForFile();

        assertNull(awaitAnswer());
        Intent settings = nextStarted("android.settings.APPLICATION_DETAILS_SETTINGS");
        assertNotNull("app settings opened", settings);
        // The settings intent targets this package's own details page.
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // No request was made, so no statement appears even after 500 ms.
        assertNull("no statement without a request", nextStarted(PermissionStatementActivity.class.getName()));
    }
}
