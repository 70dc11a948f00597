/*
 * Drives the real main activity under Robolectric with the system traffic service faked. Shadows
 * answer device and per-uid queries by summing the shared records list over the asked time range,
 * so each test writes its traffic as records before calling start. start sets the usage-access app
 * op, builds the activity and drains the main looper. Tests then poll with await, which sleeps and
 * idles the main looper until the expected screen state appears. The chart shadow logs which
 * thread hands data to the bar chart, and the package shadow makes icon lookups of removed
 * packages fail.
 */
package app.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.INetworkStatsService;
import android.net.NetworkTemplate;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.draromex.essenti.R;
import com.draromex.essenti.activity.DianyinKnowledgeActivity;
import com.draromex.essenti.activity.MainActivity;

import app.traffic.core.db.NetStatDatabaseHolder;
import app.traffic.databinding.HomeBinding;
import app.traffic.databinding.RankBinding;
import app.util.AppUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The home and rank tabs inside the real main screen, fed by a faked system traffic service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrafficTabsTest.ShadowStatsManager.class, TrafficTabsTest.ShadowStats.class,
        TrafficTabsTest.ShadowBarChart.class, TrafficTabsTest.ShadowPackages.class})
public class TrafficTabsTest {
    // One mebibyte. Records and expected values are built from it, and the screens show such
    // amounts in MB with one decimal, e.g. 3 * MB as 3.0.
    private static final long MB = 1024 * 1024;
    /** Recorded mobile traffic: {uid (-1 for the device), timestamp, bytes}. */
    static final List<long[]> records = new ArrayList<>();

    // Answers the two NetworkStatsManager queries from records, whatever the network type or
    // subscriber asked for.
    @Implements(NetworkStatsManager.class)
    public static class ShadowStatsManager {
        @Implementation
        protected NetworkStats.Bucket querySummaryForDevice(int type, String sub, long start, long end) {
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            // Only the receive count is set, so the device bucket carries the whole sum as rx,
            // with tx left at zero.
            ReflectionHelpers.setField(bucket, "mRxBytes", sum(-1, start, end));
            return bucket;
        }

        @Implementation
        protected NetworkStats queryDetailsForUid(int type, String sub, long start, long end, int uid) {
            // Building NetworkStats with null arguments works only because ShadowStats turns its
            // constructor into a no-op. The uid's total for the range is then stored on its
            // shadow.
            NetworkStats stats = ReflectionHelpers.callConstructor(NetworkStats.class,
                    ClassParameter.from(Context.class, null), ClassParameter.from(NetworkTemplate.class, null),
                    ClassParameter.from(int.class, 0), ClassParameter.from(long.class, 0L),
                    ClassParameter.from(long.class, 0L), ClassParameter.from(INetworkStatsService.class, null));
            ((ShadowStats) Shadow.extract(stats)).bytes = sum(uid, start, end);
            return stats;
        }
    }

    // Each stats object holds one total: hasNextBucket always answers false, while every
    // getNextBucket call writes that total into mTxBytes and reports success.
    @Implements(NetworkStats.class)
    public static class ShadowStats {
        /**
         * Sum of the queried uid's records in range, set by queryDetailsForUid.
         */
        long bytes;

        @Implementation
        protected void __constructor__(Context c, NetworkTemplate t, int f, long s, long e, INetworkStatsService i) {
        }

        @Implementation
        protected boolean hasNextBucket() {
            return false;
        }

        @Implementation
        protected boolean getNextBucket(NetworkStats.Bucket out) {
            ReflectionHelpers.setField(out, "mTxBytes", bytes);
            return true;
        }
    }

    /** Notes the thread that hands the chart its data, then sets it. */
    @Implements(BarChart.class)
    public static class ShadowBarChart extends ShadowView {
        /**
         * Static, so it collects across all charts; setUp clears it.
         */
        static final List<Thread> dataThreads = new ArrayList<>();
        /**
         * The chart instance this shadow belongs to, injected by Robolectric.
         */
        @RealObject BarChart chart;

        @Implementation
        protected void setData(BarData data) {
            dataThreads.add(Thread.currentThread());
            // Goes through ChartReflector so the real setData runs; calling chart.setData here
            // would land back in this shadow.
            reflector(ChartReflector.class, chart).setData(data);
        }
    }

    // @Direct reaches the real BarChart method past any shadow, which lets ShadowBarChart pass the
    // data on after noting the thread.
    @ForType(BarChart.class)
    interface ChartReflector {
        @Direct
        void setData(BarData data);
    }

    /** As on a device, a package that is not installed has no icon. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class ShadowPackages extends ShadowApplicationPackageManager {
        @Implementation
        protected Drawable getApplicationIcon(String pkg) throws PackageManager.NameNotFoundException {
            // Called only for its NameNotFoundException: after deletePackage the lookup throws
            // here, so the icon set with setApplicationIcon is not returned.
            RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(pkg, 0);
            return super.getApplicationIcon(pkg);
        }
    }

    // Adds up the bytes of records for the uid whose timestamp lies in [start, end], both ends
    // included. With {-1, todayStart + 1000, 3 MB} and {-1, todayStart - 3600000, 1.5 MB}, a
    // device query starting at todayStart returns 3 MB, and one covering the previous day returns
    // 1.5 MB.
    static long sum(long uid, long start, long end) {
        long total = 0;
        for (long[] r : records) {
            if (r[0] == uid && r[1] >= start && r[1] <= end) total += r[2];
        }
        return total;
    }

    private Application app;
    private MainActivity activity;
    // Start of the current day from AppUtils, fixed when the test instance is created; records for
    // today and yesterday are placed around it.
    private final long todayStart = AppUtils.getStartOfDay(Calendar.getInstance());

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppUtils.initApplication(app);
        // Drops any database held from a previous test so the app opens a fresh one.
        NetStatDatabaseHolder.database = null;
        // records and dataThreads are static and would otherwise carry over between tests.
        records.clear();
        ShadowBarChart.dataThreads.clear();
        // The faked calls above answer; the manager itself needs a published service.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                ReflectionHelpers.createNullProxy(INetworkStatsService.class));
    }

    private void start(boolean usageAccess) {
        // MODE_ALLOWED grants usage-stats access to this app's uid and package, and MODE_DEFAULT
        // is used for no access. It is set before the activity is built, so the mode is already in
        // place for the screen's first load.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), usageAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
        // setup() takes the activity through create, start and resume. The idle that follows runs
        // what those steps posted to the main looper.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The loaders run on Dispatchers.IO and hand their results to the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds. Each round idles the main looper so that
        // results posted back to it are delivered before the next check.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checked once more so that a timeout fails here rather than in a later assertion.
        assertTrue(done.getAsBoolean());
    }

    private HomeBinding home() {
        // The activity keeps the home tab's fragment at index 0 and the rank tab's fragment at
        // index 1.
        return ((HomeFragment) activity.fragments.get(0)).getBinding();
    }

    private RankBinding rank() {
        return (RankBinding) ((RankFragment) activity.fragments.get(1)).getBinding();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void homeShowsRecordedTotalsAndTheMonthChart() throws Exception {
        Calendar now = Calendar.getInstance();
        // 3 MB one second into today, and 1.5 MB an hour before today started, which is yesterday.
        records.add(new long[] {-1, todayStart + 1000, 3 * MB});
        records.add(new long[] {-1, todayStart - 3600_000L, 3 * MB / 2});
        start(true);
        // Waits until the chart has data and the week average is no longer the "--" placeholder.
        await(() -> home().barChart.getData() != null && !text(home().weekAvgValue).equals("--"));

        // With access granted, the link that opens the permission is hidden.
        assertEquals(View.GONE, home().tvOpenPermission.getVisibility());
        // The number goes in the value view and the unit in the label, so 3 MB reads "3.0" beside
        // "今天(MB)".
        assertEquals("3.0", text(home().todayValue));
        assertEquals("今天(MB)", text(home().todayLabel));
        assertEquals("1.5", text(home().yesterdayValue));
        assertEquals("昨天(MB)", text(home().yesterdayLabel));
        // Monday is day 1 of the week; yesterday counts when it falls in this week.
        int daysSoFar = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // On a Wednesday DAY_OF_WEEK is 4, so daysSoFar is (4 + 5) % 7 + 1 = 3, and 4.5 MB from
        // today and yesterday is averaged over 3 days. On a Monday yesterday falls in last week,
        // so only today's 3 MB remains, over 1 day.
        long week = daysSoFar == 1 ? 3 * MB : 3 * MB + 3 * MB / 2;
        // formatSizeParts splits a byte count into its number text and its unit; the number fills
        // the value view and the unit goes in the label's parentheses.
        assertEquals(AppUtils.formatSizeParts(week / daysSoFar).getFirst(), text(home().weekAvgValue));
        assertEquals("本周平均(" + AppUtils.formatSizeParts(week / daysSoFar).getSecond() + ")", text(home().weekAvgLabel));

        int day = now.get(Calendar.DAY_OF_MONTH);
        // One bar for each day of the current month, e.g. 31 entries in a 31-day month.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), home().barChart.getData().getDataSetByIndex(0).getEntryCount());
        // Today's bar, at index day - 1, holds the 3 MB recorded today as 3 in MB.
        assertEquals(3f, home().barChart.getData().getDataSetByIndex(0).getEntryForIndex(day - 1).getY(), 0.001f);
        String month = new SimpleDateFormat("yyyy年MM月").format(new Date());
        // The title totals the month: 3 + 1.5 = 4.5 MB, except on the 1st, when yesterday falls in
        // the previous month and only 3.0 MB is left.
        assertEquals(month + " 统计：" + (day == 1 ? "3.0MB" : "4.5MB"), text(home().chartTitle));
        // A late refresh of an earlier start may set the data again: every setting counts, each on the main thread.
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), new HashSet<>(ShadowBarChart.dataThreads));

        // The knowledge banner opens DianyinKnowledgeActivity.
        home().ivKnowledgeBanner.performClick();
        assertEquals(DianyinKnowledgeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private View permissionDialogButton(int id) {
        // The link opens the permission dialog. Idling lets its fragment transaction run before
        // the dialog is looked up by tag.
        home().tvOpenPermission.performClick();
        idle();
        // requireView throws if the dialog has no view, so a missing dialog fails the test here.
        return ((DialogFragment) activity.fragments.get(0).getChildFragmentManager()
                .findFragmentByTag("DianyinPermissionDialog")).requireView().findViewById(id);
    }

    private boolean dialogShown() {
        return activity.fragments.get(0).getChildFragmentManager().findFragmentByTag("DianyinPermissionDialog") != null;
    }

    @Test
    public void homeWithoutAccessShowsTheLinkWhoseDialogOpensUsageAccessSettings() {
        start(false);
        assertEquals(View.VISIBLE, home().tvOpenPermission.getVisibility());
        // Without access no totals load, and the values keep the "--" placeholder.
        assertEquals("--", text(home().todayValue));
        permissionDialogButton(R.id.tv_permission_confirm).performClick();
        idle();
        // The confirm button starts the usage access settings screen for a result and closes the
        // dialog.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertFalse(dialogShown());
    }

    @Test
    public void permissionDialogCancelOnlyCloses() {
        start(false);
        permissionDialogButton(R.id.tv_permission_cancel).performClick();
        idle();
        // Cancel starts nothing, so no activity is waiting to be started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(dialogShown());
    }

    private void install(String pkg, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The label equals the package name, so each row reads as package name followed by usage.
        info.applicationInfo.nonLocalizedLabel = pkg;
        // The uid links the package to its records.
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A green ColorDrawable, so a test can tell the installed icon from any default one.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xFF00AA00));
    }

    private List<String> rows() {
        RecyclerView list = rank().rlvAppInfo;
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for rows that are not laid out, so every
            // row must be on screen before this is called.
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(item.findViewById(R.id.tv_app_name)) + " " + text(item.findViewById(R.id.tv_usage)));
        }
        return rows;
    }

    @Test
    public void rankListsTodaysAppsLargestFirstAndReloadsForTheMonth() throws Exception {
        Calendar otherDay = Calendar.getInstance();
        // Another day of the current month: the 1st, or the 2nd when today is the 1st. Its records
        // count toward the month but not toward today.
        otherDay.set(Calendar.DAY_OF_MONTH, otherDay.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        install("app.small", 10001);
        install("app.big", 10002);
        records.add(new long[] {10001, todayStart + 1000, MB});
        records.add(new long[] {10002, todayStart + 1000, 2 * MB});
        records.add(new long[] {10001, AppUtils.getStartOfDay(otherDay) + 1000, 5 * MB});
        start(true);
        // Selecting the second tab shows the rank fragment.
        activity.tabLayout.getTabAt(1).select();
        await(() -> rank().rlvAppInfo.getAdapter().getItemCount() == 2);

        // Day view: app.big at 2 MB above app.small at 1 MB, largest first.
        assertEquals("[app.big 2.0MB, app.small 1.0MB]", rows().toString());
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), text(rank().tvDate));
        assertEquals(View.GONE, rank().llEmpty.getVisibility());

        // The month tab reloads the list. The wait ends once app.small, now at 1 + 5 = 6 MB, leads
        // the list.
        rank().tabMonth.performClick();
        await(() -> rows().get(0).startsWith("app.small"));
        assertEquals("[app.small 6.0MB, app.big 2.0MB]", rows().toString());
        assertEquals(new SimpleDateFormat("yyyy.MM").format(new Date()), text(rank().tvDate));
        // The selected tab's text turns 0xFF333333 and the other tab's text 0xFF999999.
        assertEquals(0xFF333333, rank().tabMonth.getCurrentTextColor());
        assertEquals(0xFF999999, rank().tabDay.getCurrentTextColor());
    }

    @Test
    public void rankRowOfAnAppUninstalledSinceShowsTheDefaultIcon() throws Exception {
        install("app.gone", 10003);
        records.add(new long[] {10003, todayStart + 1000, MB});
        start(true);
        activity.tabLayout.getTabAt(1).select();
        await(() -> rank().rlvAppInfo.getAdapter().getItemCount() == 1);
        // Removed after the list has loaded, so the row data stays while the icon lookup now fails
        // through ShadowPackages.
        shadowOf(app.getPackageManager()).deletePackage("app.gone");
        // Rebinds the rows; idling 100 ms of main-looper time lets the rebind and layout run.
        rank().rlvAppInfo.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("[app.gone 1.0MB]", rows().toString());
        ImageView icon = rank().rlvAppInfo.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_app_icon);
        // The row no longer shows the installed green icon.
        assertFalse(icon.getDrawable() instanceof ColorDrawable);
    }

    @Test
    public void rankWithoutAccessShowsLinkAndPlaceholderButNoList() {
        start(false);
        activity.tabLayout.getTabAt(1).select();
        // Only idles, with no await: the empty state and the link are expected once the tab's
        // main-thread work has run.
        idle();
        assertEquals(View.VISIBLE, rank().tvOpenUsagePermission.getVisibility());
        assertEquals(View.VISIBLE, rank().llEmpty.getVisibility());
        assertEquals(View.GONE, rank().rlvAppInfo.getVisibility());
    }

    @Test
    public void rankWithAccessButNoTrafficShowsPlaceholderWithoutTheLink() throws Exception {
        start(true);
        activity.tabLayout.getTabAt(1).select();
        // With no records, every uid query sums to zero and the empty placeholder shows, here
        // without the permission link.
        await(() -> rank().llEmpty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rank().tvOpenUsagePermission.getVisibility());
        assertEquals(View.GONE, rank().rlvAppInfo.getVisibility());
    }
}
