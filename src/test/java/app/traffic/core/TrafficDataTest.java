/*
 * Tests the traffic core against fake system counters. Shadows of NetworkStatsManager and
 * NetworkStats answer from a static per-uid bucket table and a device total, and Robolectric's
 * ShadowTrafficStats supplies the raw counters. Work that touches the Room database runs on a
 * worker thread through onWorker. The tests cover the NetStat range query, the growth bookkeeping
 * in TrafficStatsSource, TrafficCounter switching its strategy by usage access, and the sampling
 * of the speed flow. setUp resets all shared static state, which would otherwise outlive each
 * test.
 */
package app.traffic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.net.NetworkTemplate;
import android.os.Process;
import android.os.RemoteException;
import android.util.Base64;


import app.traffic.core.appinfo.AppTrafficInfo;
import app.traffic.core.db.NetStat;
import app.traffic.core.db.NetStatDao;
import app.traffic.core.db.NetStatDatabaseHolder;
import app.traffic.core.source.NetStatsTrafficSource;
import app.traffic.core.source.TrafficStatsSource;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrafficDataTest.ShadowStatsManager.class, TrafficDataTest.ShadowStats.class})
public class TrafficDataTest {
    /** The network stats service: mobile {rx, tx} buckets per uid and the device total. */
    @Implements(NetworkStatsManager.class)
    public static class ShadowStatsManager {
        /**
         * Maps a uid to its mobile buckets, each {rx, tx}. A uid missing here gets null from
         * queryDetailsForUid.
         */
        static final Map<Integer, long[][]> uidBuckets = new HashMap<>();
        /**
         * Device mobile total as {rx, tx}; when it is null, the summary query throws
         * RemoteException.
         */
        static long[] device;

        /**
         * No-op, so setUp can build a manager with a null service.
         */
        @Implementation
        protected void __constructor__(Context context, INetworkStatsService service) {
        }

        @Implementation
        protected NetworkStats.Bucket querySummaryForDevice(int type, String subscriber, long start, long end)
                throws RemoteException {
            if (device == null) throw new RemoteException();
            // Any type other than mobile gets a null bucket.
            return type == ConnectivityManager.TYPE_MOBILE ? fill(new NetworkStats.Bucket(), device) : null;
        }

        @Implementation
        protected NetworkStats queryDetailsForUid(int type, String subscriber, long start, long end, int uid) {
            if (type != ConnectivityManager.TYPE_MOBILE || !uidBuckets.containsKey(uid)) return null;
            // The null arguments work because ShadowStats replaces the constructor. The uid's rows
            // are then queued on its shadow in order.
            NetworkStats stats = ReflectionHelpers.callConstructor(NetworkStats.class,
                    ClassParameter.from(Context.class, null), ClassParameter.from(NetworkTemplate.class, null),
                    ClassParameter.from(int.class, 0), ClassParameter.from(long.class, 0L),
                    ClassParameter.from(long.class, 0L), ClassParameter.from(INetworkStatsService.class, null));
            ((ShadowStats) Shadow.extract(stats)).buckets.addAll(Arrays.asList(uidBuckets.get(uid)));
            return stats;
        }
    }

    @Implements(NetworkStats.class)
    public static class ShadowStats {
        /**
         * Counts close calls over all instances; it is static, so setUp zeroes it.
         */
        static int closed;
        final ArrayDeque<long[]> buckets = new ArrayDeque<>();

        @Implementation
        protected void __constructor__(Context c, NetworkTemplate t, int f, long s, long e, INetworkStatsService i) {
        }

        @Implementation
        protected boolean hasNextBucket() {
            return !buckets.isEmpty();
        }

        @Implementation
        protected boolean getNextBucket(NetworkStats.Bucket out) {
            // Takes the next {rx, tx} row into out, and returns false once the queue is empty.
            return !buckets.isEmpty() && fill(out, buckets.poll()) != null;
        }

        @Implementation
        protected void close() {
            closed++;
        }
    }

    private Application app;
    /** The app with the network stats service, which Robolectric does not register. */
    private Context ctx;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static tables, the close counter, the traffic counters and the cached database all
        // survive between tests, so each is reset here.
        NetStatDatabaseHolder.database = null;
        ShadowStatsManager.uidBuckets.clear();
        ShadowStatsManager.device = null;
        ShadowStats.closed = 0;
        ShadowTrafficStats.restoreDefaults();
        // Built directly with a null service, which the no-op constructor shadow allows.
        NetworkStatsManager manager = new NetworkStatsManager(app, null);
        ctx = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // Only the network stats lookup is redirected; every other service comes from app.
                return NETWORK_STATS_SERVICE.equals(name) ? manager : super.getSystemService(name);
            }
        };
    }

    // Writes the private byte fields by reflection and returns the same bucket, so the call can
    // sit inside expressions.
    private static NetworkStats.Bucket fill(NetworkStats.Bucket b, long[] rxTx) {
        ReflectionHelpers.setField(b, "mRxBytes", rxTx[0]);
        ReflectionHelpers.setField(b, "mTxBytes", rxTx[1]);
        return b;
    }

    /** Room refuses the main thread, and the app queries from Dispatchers.IO. */
    private static <T> T onWorker(Callable<T> job) throws Exception {
        // get blocks until the job ends and rethrows any failure wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    // Sets the mobile and total rx/tx counters that TrafficStats reports.
    private static void counters(int mobileRx, int mobileTx, int totalRx, int totalTx) {
        ShadowTrafficStats.setMobileRxBytes(mobileRx);
        ShadowTrafficStats.setMobileTxBytes(mobileTx);
        ShadowTrafficStats.setTotalRxBytes(totalRx);
        ShadowTrafficStats.setTotalTxBytes(totalTx);
    }

    private void allowUsageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private void install(String pkg, int uid, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The label is upper-cased, so a test can tell the name apart from the package.
        info.applicationInfo.nonLocalizedLabel = pkg.toUpperCase();
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void roomRangeQueryReturnsRowsOfTheTypeWithinInclusiveBounds() throws Exception {
        List<NetStat> rows = onWorker(() -> {
            NetStatDao dao = NetStatDatabaseHolder.INSTANCE.getDatabase(app).netStatDao();
            // Only type-2 rows with timestamps from 1000 to 2000 inclusive match. The 1500 row has
            // type 1, and the 2001 row lies past the end.
            dao.insert(new NetStat(0L, 1000L, 10L, 2, 1));
            dao.insert(new NetStat(0L, 1500L, 99L, 1, 1));
            dao.insert(new NetStat(0L, 2000L, 20L, 2, 1));
            dao.insert(new NetStat(0L, 2001L, 30L, 2, 1));
            return dao.query(1000L, 2000L, 2);
        });
        assertEquals(2, rows.size());
        assertEquals(10L, rows.get(0).bytes);
        assertEquals(20L, rows.get(1).bytes);
        // Ids passed as 0 come back positive and distinct, so the database assigns them.
        assertTrue(rows.get(0).id > 0);
        assertNotEquals(rows.get(0).id, rows.get(1).id);
    }

    @Test
    public void trafficStatsSourceStoresGrowthBetweenCallsAndSumsMobileOnly() throws Exception {
        TrafficStatsSource source = new TrafficStatsSource();
        counters(1000, 500, 5000, 1500);
        // No baseline yet: nothing stored.
        assertEquals(0L, (long) onWorker(() -> source.getTotalBytes(app, 0L, Long.MAX_VALUE)));
        // The second call stores the growth since the first. Mobile (1400 - 1000) + (600 - 500) =
        // 500 is returned. The total growth (6000 + 2000) - (5000 + 1500) = 1500, less that 500,
        // leaves 1000 stored as a type-1 row.
        counters(1400, 600, 6000, 2000);
        assertEquals(500L, (long) onWorker(() -> source.getTotalBytes(app, 0L, Long.MAX_VALUE)));
        List<NetStat> wifi = onWorker(() -> NetStatDatabaseHolder.INSTANCE.getDatabase(app).netStatDao()
                .query(0L, Long.MAX_VALUE, 1));
        assertEquals(1, wifi.size());
        assertEquals(1000L, wifi.get(0).bytes);
    }

    @Test
    public void trafficStatsSourceSkipsACounterDropAndMeasuresFromTheNewBaseline() throws Exception {
        TrafficStatsSource source = new TrafficStatsSource();
        counters(1000, 0, 1000, 0);
        onWorker(() -> source.getTotalBytes(app, 0L, Long.MAX_VALUE));
        // A counter below its last value yields 0 and becomes the new baseline, so the move from
        // 100 to 300 then counts 200.
        counters(100, 0, 100, 0);
        assertEquals(0L, (long) onWorker(() -> source.getTotalBytes(app, 0L, Long.MAX_VALUE)));
        counters(300, 0, 300, 0);
        assertEquals(200L, (long) onWorker(() -> source.getTotalBytes(app, 0L, Long.MAX_VALUE)));
    }

    @Test
    public void withUsageAccessAppListComesFromNetworkStatsSortedAndFiltered() throws Exception {
        String[] pkgs = {"app.a", "app.b", "app.c", "app.idle", "app.system"};
        // Per app: a has 400, b has 100 + 50 = 150, c has two buckets totalling 1000 + 200 + 300 +
        // 50 = 1550, idle has 0, and system has 9000 but carries FLAG_SYSTEM.
        long[][][] buckets = {{{400, 0}}, {{100, 50}}, {{1000, 200}, {300, 50}}, {{0, 0}}, {{9000, 0}}};
        for (int i = 0; i < pkgs.length; i++) {
            install(pkgs[i], 10001 + i, i == 4 ? ApplicationInfo.FLAG_SYSTEM : 0);
            ShadowStatsManager.uidBuckets.put(10001 + i, buckets[i]);
        }
        allowUsageAccess(AppOpsManager.MODE_ALLOWED);
        // Starts on the other strategy so the test can show that the query switches it when access
        // is allowed.
        TrafficCounter.strategy = new TrafficStatsSource();

        List<AppTrafficInfo> list = onWorker(() -> TrafficCounter.INSTANCE.queryAppUsage(ctx, 0L, 1L));

        assertTrue(TrafficCounter.strategy instanceof NetStatsTrafficSource);
        // The zero-traffic app and the system app are left out, and the rest are sorted largest
        // first.
        assertEquals(3, list.size());
        assertEquals("app.c", list.get(0).pkg);
        assertEquals(1550L, list.get(0).bytes);
        assertEquals("APP.C", list.get(0).name);
        assertEquals("app.a", list.get(1).pkg);
        assertEquals("app.b", list.get(2).pkg);
        // Bytes 1 to 3 of a PNG file spell "PNG", so the icon is a Base64-encoded PNG image.
        assertEquals("PNG", new String(Base64.decode(list.get(0).icon, Base64.DEFAULT), 1, 3));
        assertEquals("every per-app query closed", pkgs.length, ShadowStats.closed);
    }

    @Test
    public void deviceTotalIsMobileRxPlusTxAndZeroWhenTheServiceFails() throws Exception {
        allowUsageAccess(AppOpsManager.MODE_ALLOWED);
        TrafficCounter.strategy = new NetStatsTrafficSource();
        ShadowStatsManager.device = new long[] {700, 300};
        // 700 rx + 300 tx.
        assertEquals(1000L, (long) onWorker(() -> TrafficCounter.INSTANCE.queryTotalBytes(ctx, 0L, 1L)));
        ShadowStatsManager.device = null;
        // When the service throws RemoteException, the total falls back to 0.
        assertEquals(0L, (long) onWorker(() -> TrafficCounter.INSTANCE.queryTotalBytes(ctx, 0L, 1L)));
    }

    @Test
    public void withoutUsageAccessTheCounterFallsBackToTrafficStats() {
        allowUsageAccess(AppOpsManager.MODE_DEFAULT);
        TrafficCounter.strategy = new NetStatsTrafficSource();
        // Without access the list is empty and the counter swaps to TrafficStatsSource.
        assertEquals(0, TrafficCounter.INSTANCE.queryAppUsage(app, 0L, 1L).size());
        assertTrue(TrafficCounter.strategy instanceof TrafficStatsSource);
    }

    @Test
    public void speedFlowFirstReportsZeroThenTheGrowthSinceTheLastSample() throws Exception {
        counters(0, 0, 5000, 800);
        // The first sample has no earlier one, so it reports zero in both directions.
        assertEquals(new NetSpeed(0L, 0L), firstSpeed());
        // A later collection does not report the bytes since the earlier one stopped as one second's.
        counters(0, 0, 7000, 900);
        List<NetSpeed> speeds = new ArrayList<>();
        // take(2) ends the collection after two values. After each emission the collector raises
        // the totals to 7500 and 950, so the second sample reports 7500 - 7000 = 500 rx and 950 -
        // 900 = 50 tx, read from the total counters since mobile stays 0.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> FlowKt.take(TrafficCounter.INSTANCE.getSpeedFlow(), 2)
                .collect((speed, next) -> {
                    speeds.add(speed);
                    counters(0, 0, 7500, 950);
                    return Unit.INSTANCE;
                }, cont));
        assertEquals(Arrays.asList(new NetSpeed(0L, 0L), new NetSpeed(500L, 50L)), speeds);
    }

    private static NetSpeed firstSpeed() throws InterruptedException {
        // first cancels the flow after its first value, which ends this collection.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> FlowKt.first(TrafficCounter.INSTANCE.getSpeedFlow(), cont));
    }
}
