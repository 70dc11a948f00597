/*
 * Turns the device-wide TrafficStats counters into stored deltas and sums them over a time window.
 * Each getTotalBytes call reads the previous counter readings from SharedPreferences. It then
 * inserts the growth since those readings as NetStat rows, type 2 for mobile and type 1 for
 * everything else, and saves the new readings. Last it sums the type 2 rows stamped between
 * startTime and endTime, using the database from NetStatDatabaseHolder. The per-app breakdown is
 * always empty.
 */
package app.traffic.core.source;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;

import app.traffic.core.appinfo.AppTrafficInfo;
import app.traffic.core.db.NetStat;
import app.traffic.core.db.NetStatDao;
import app.traffic.core.db.NetStatDatabaseHolder;

import com.draromex.essenti.netstat.database.NetStatDatabase;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//记录流量总数据
public final class TrafficStatsSource implements TrafficSource{
    //上次运行阶段的总流量
    public SharedPreferences prefs;

    /**
     * Call this from a background thread, because the Room insert it may perform rejects the main
     * thread. On the very first call both saved readings read as 0, so nothing is inserted; only
     * the current readings are saved, and the sum covers rows already stored.
     */
    public long getTotalBytes(Context context, long startTime, long endTime) {
        Intrinsics.checkNotNullParameter(context, "context");
        //判空，给pre赋值
        if (this.prefs == null) {
            // Created lazily on the first call; the file is private to the app.
            this.prefs = context.getSharedPreferences("net_work_all_bytes", Context.MODE_PRIVATE);
        }

        // The locked block reads the saved baseline, inserts the delta, and then saves the new
        // baseline. The lock stops two callers from reading the same baseline and inserting the
        // same delta twice.
        //锁定
        synchronized (this) {
            //如果 prefs 为 null，则为 0；否则从 prefs 中获取 "last_time_mobile_bytes" 的值
            long lastMobileBytes = 0;
            // 从  prefs  中获取  "last_time_mobile_bytes"  的值
            if (this.prefs != null) {
                // prefs  不为 null，使用  getLong  方法获取值，如果不存在，则返回默认值  0
                lastMobileBytes = this.prefs.getLong("last_time_mobile_bytes", 0);
            }
            // 将结果赋值给  lastMobileBytes

            //wifi和手机流量的情况差不多
            // 如果 prefs 为 null，则为 0；否则从 prefs 中获取 "last_time_wifi_bytes" 的值
            long lastWifiBytes = 0;
            // 从  prefs  中获取  "last_time_wifi_bytes"  的值
            if (this.prefs != null) {
                // prefs  不为 null，使用  getLong  方法获取值，如果不存在，则返回默认值  0
                lastWifiBytes = this.prefs.getLong("last_time_wifi_bytes", 0);
            }
            // 将结果赋值给  lastWifiBytes
            long mobileBytes = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
            //实际移动流量
            long totalBytes = (TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()) - mobileBytes;
            //实际wifi流量

            //有流量数据
            if (lastMobileBytes != 0 && mobileBytes > lastMobileBytes) {
                //累计流量
                long mobileDelta = mobileBytes - lastMobileBytes; // 计算流量差值
                // 创建一个新的NetStat对象
                NetStat netStat = new NetStat(0L, System.currentTimeMillis(), mobileDelta, 2, 1);
                // 使用NetStatDatabaseHolder的getDatabase方法获取NetStatDatabase实例
                NetStatDatabaseHolder netStatDatabaseHolder2 = NetStatDatabaseHolder.INSTANCE;
                // Example: a saved mobile reading of 1000 and a current reading of 1500 store a
                // type 2 row of 500 bytes. A current reading below 1000, as when the counters
                // restart from zero, stores nothing, yet the baseline is still overwritten with
                // the lower value further down.
                NetStatDatabase database = netStatDatabaseHolder2.getDatabase(context);
                // 如果NetStatDatabase实例不为空，则使用insert方法将NetStat对象插入到数据库中
                if (database != null) {
                    NetStatDao netStatDao = database.netStatDao();
                    if (netStatDao != null) {
                        // Each delta is stamped with the current time, so a query window credits
                        // all growth since the previous call to this moment.
                        netStatDao.insert(netStat);
                    }
                }
            }
            // 如果lastWifiBytes不等于0且totalBytes大于lastWifiBytes，则执行以下代码
            if (lastWifiBytes != 0 && totalBytes > lastWifiBytes) {
                // 计算totalBytes减去lastWifiBytes的差值
                long wifiDelta = totalBytes - lastWifiBytes;
                // 创建一个NetStat对象，设置时间戳为当前毫秒数，流量为计算得到的差值，类型为1
                NetStat netStat2 = new NetStat(0L, System.currentTimeMillis(), wifiDelta, 1, 1);
                // 获取NetStatDatabaseHolder的实例
                NetStatDatabaseHolder netStatDatabaseHolder3 = NetStatDatabaseHolder.INSTANCE;
                // 获取NetStatDatabase的实例
                NetStatDatabase database2 = netStatDatabaseHolder3.getDatabase(context);
                // 如果database2不为空，则获取其netStatDao实例
                if (database2 != null) {
                    NetStatDao netStatDao2 = database2.netStatDao();
                    // 如果netStatDao2不为空，则调用其insert方法，并将netStat2作为参数传入
                    if (netStatDao2 != null) {
                        // The non-mobile reading is the total minus mobile, so a total of 5000 and
                        // a mobile reading of 1500 give 3500; its growth is stored as type 1,
                        // which getTotalBytes itself never sums.
                        netStatDao2.insert(netStat2);
                    }
                }
            }
            //如果不为null，则往sharedPreferences更新数据
            // 如果prefs不为null，则获取其编辑器
            if (this.prefs != null) {
                SharedPreferences.Editor edit = this.prefs.edit();
                // 如果编辑器不为null，则将"last_time_mobile_bytes"的值设置为mobileBytes
                if (edit != null) {
                    SharedPreferences.Editor mobileBytesEdit = edit.putLong("last_time_mobile_bytes", mobileBytes);
                    if (mobileBytesEdit != null) {
                        // apply writes to disk asynchronously but updates the in-memory value at
                        // once, so the next call already sees this baseline.
                        mobileBytesEdit.apply();
                    }
                }
            }
            // 如果prefs不为null，则获取其编辑器
            if (this.prefs != null) {
                SharedPreferences.Editor edit2 = this.prefs.edit();
                // 如果编辑器不为null，则将"last_time_wifi_bytes"的值设置为totalBytes
                if (edit2 != null) {
                    // The reading is saved even when no row was inserted, so the next delta is
                    // measured from this reading and not from an older one.
                    SharedPreferences.Editor wifiBytesEdit = edit2.putLong("last_time_wifi_bytes", totalBytes);
                    if (wifiBytesEdit != null) {
                        wifiBytesEdit.apply();
                    }
                }
            }
        }

        // 获取NetStatDatabase的实例
        NetStatDatabaseHolder netStatDatabaseHolder4 = NetStatDatabaseHolder.INSTANCE;
        NetStatDatabase database3 = netStatDatabaseHolder4.getDatabase(context);
        Iterable queryDatabaseResult = null;
        if (database3 != null) {
            // 获取NetStatDao的实例
            NetStatDao netStatDao3 = database3.netStatDao();
            if (netStatDao3 != null) {
                // Only type 2 rows are summed, so the result is mobile traffic in the inclusive
                // window; rows of 500 and 300 in range return 800.
                queryDatabaseResult = netStatDao3.query(startTime, endTime, 2);
            }
        }
        // Without a database or DAO the result is 0 rather than an error.
        if (queryDatabaseResult == null) {
            return 0;
        }
        Iterator iterator = queryDatabaseResult.iterator();
        long sum = 0;
        while (iterator.hasNext()) {
            long bytes = ((NetStat) iterator.next()).bytes;
            sum = bytes + sum;

        }

        // 如果queryDatabaseResult为空，则返回0，否则返回其字节总和
        return queryDatabaseResult == null ? 0L : sum;
    }

    public List<AppTrafficInfo> getAppTraffic(Context context, long startTime, long endTime) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A new list is returned on each call, so callers may modify it.
        return new ArrayList();
    }

}
