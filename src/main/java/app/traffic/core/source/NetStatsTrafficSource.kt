/*
 * Reads mobile-network traffic for a time range from NetworkStatsManager, either as a device-wide
 * total or as a per-app list. The manager and PackageManager come from the first context passed in
 * and are reused after that. For the list, each installed package's uid is queried and its buckets
 * are summed. Apps that are not system apps and have nonzero traffic are returned with their
 * label, package name, PNG icon in Base64 and byte count, sorted by BytesDescComparator.
 */
package app.traffic.core.source

import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.os.RemoteException
import android.util.Base64
import app.traffic.core.appinfo.AppTrafficInfo
import java.io.ByteArrayOutputStream

/**
 * 使用 NetworkStatsManager 拉取精确流量(包含来自本应用之外的流量数据)
 * */
class NetStatsTrafficSource: TrafficSource {
    private var networkStatsManager: NetworkStatsManager? = null
    private var packageManager: PackageManager? = null

    override fun getTotalBytes(context: Context, startTime: Long, endTime: Long): Long {
        if (networkStatsManager == null) {
            networkStatsManager = context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager
        }

        val bucket = try {
            // The query covers TYPE_MOBILE with a null subscriber id. A null result or a
            // RemoteException makes the total 0.
            networkStatsManager?.querySummaryForDevice(
                ConnectivityManager.TYPE_MOBILE,
                null,
                startTime,
                endTime
            )?: return 0
        } catch (
            ex: RemoteException) {
            return 0
        }

        // Sent and received bytes are added together. For example, 3000 tx plus 7000 rx gives
        // 10000.
        return bucket.txBytes + bucket.rxBytes
    }

    override fun getAppTraffic(context: Context, startTime: Long, endTime: Long): List<AppTrafficInfo> {
        if (networkStatsManager == null) {
            networkStatsManager = context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager
        }
        if (packageManager == null) {
            packageManager = context.packageManager
        }

        val packageInfoList = packageManager?.getInstalledPackages(0)
        val list = mutableListOf<AppTrafficInfo>()
        packageInfoList?.forEach {
            // The query is per uid, so packages that share a uid each get that uid's whole total.
            val uid = it.applicationInfo.uid
            val stats = try {
                val bucket = NetworkStats.Bucket()
                var totalBytes = 0L
                val networkStats = networkStatsManager?.queryDetailsForUid(
                    ConnectivityManager.TYPE_MOBILE,
                    null,
                    startTime,
                    endTime,
                    uid
                )
                // use closes the query's native statistics handle once its buckets are summed.
                networkStats?.use {
                    // Each pass reuses one Bucket and reads it before checking hasNextBucket. For
                    // example, buckets of 100 rx + 50 tx and 200 rx + 0 tx sum to 350.
                    do {
                        it.getNextBucket(bucket)
                        totalBytes += bucket.rxBytes + bucket.txBytes
                    } while (it.hasNextBucket())
                }

                totalBytes
            } catch (_: RemoteException) {
                0L
            }

            // Packages with no traffic in the range are dropped, and so are packages with the
            // FLAG_SYSTEM bit set.
            if (stats != 0L) {
                if ((it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                    // 应用名称
                    val applicationName = it.applicationInfo.loadLabel(packageManager!!).toString()
                    val packageName = it.packageName

                    val icon = it.applicationInfo.loadIcon(packageManager!!) // 应用图标
                    val width = icon.intrinsicWidth
                    val height = icon.intrinsicHeight

                    // A BitmapDrawable's own bitmap is used directly. Any other drawable is drawn
                    // into a new ARGB_8888 bitmap at its intrinsic size. Its bounds are set to fit
                    // that bitmap for the draw and then put back.
                    val iconBitmap: Bitmap =
                        if (icon is BitmapDrawable && width == icon.intrinsicWidth && height == icon.intrinsicHeight) {
                            icon.bitmap
                        } else {
                            val oldLeft: Int = icon.bounds.left
                            val oldTop: Int = icon.bounds.top
                            val oldRight: Int = icon.bounds.right
                            val oldBottom: Int = icon.bounds.bottom
                            val bitmap = Bitmap.createBitmap(
                                width,
                                height,
                                Bitmap.Config.ARGB_8888
                            )
                            icon.setBounds(0, 0, width, height)
                            icon.draw(Canvas(bitmap))
                            icon.setBounds(oldLeft, oldTop, oldRight, oldBottom)
                            bitmap
                        }
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    val base64 = try {
                        // PNG is lossless, so the quality value has no effect. Base64.DEFAULT puts
                        // line breaks in the output. Any exception here leaves the icon field as
                        // an empty string.
                        iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                        Base64.encodeToString(
                            byteArrayOutputStream.toByteArray(), Base64.DEFAULT
                        )
                    } catch (e: Exception) {
                        ""
                    }

                    list.add(AppTrafficInfo(applicationName, packageName, base64, stats))
                }
            }
        }

        // A sorted copy is returned, ordered by BytesDescComparator.
        return list.sortedWith(BytesDescComparator<AppTrafficInfo>())
    }
}
