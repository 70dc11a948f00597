/*
 * Holds the traffic state that the rest of the core shares. lastRxBytes and lastTxBytes are the
 * totals that SpeedFlowProducer measures each second's change from. speedFlow is built once, on
 * first use, and runs that producer on the IO dispatcher. strategy is the TrafficSource that
 * queries go to. Each query first rechecks usage-stats access through AppOps and may switch
 * between the two source types before delegating to the source; with no source set, the query
 * gives an empty list or 0.
 */
package app.traffic.core

import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import androidx.activity.result.ActivityResultLauncher
import app.traffic.core.source.NetStatsTrafficSource
import app.traffic.core.source.TrafficSource
import app.traffic.core.source.TrafficStatsSource
import app.traffic.core.appinfo.AppTrafficInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

object TrafficCounter {
    /** 上一次采集的上行字节数 */
    var lastTxBytes = 0L
    /** 上一次采集的下行字节数 */
    var lastRxBytes = 0L

    /** 当前权限状态决定使用 TrafficStatsSource 还是 NetStatsTrafficSource */
    @JvmField
    var strategy: TrafficSource? = null
    /** Activity Result API：申请 PACKAGE_USAGE_STATS */
    @JvmField
    var permissionLauncher: ActivityResultLauncher<String>? = null

    /** 内部 Flow 初始化器，真正实现 speedFlow */
    private object FlowInitializer {
        /** 延迟初始化 speedFlow（只执行一次） */
        val createFlow: () -> Flow<NetSpeed> = {
            flow { SpeedFlowProducer() }.flowOn(Dispatchers.IO)
        }
    }

    /** 取出只需一次的速度 Flow */
    val speedFlow: Flow<NetSpeed> by lazy(FlowInitializer.createFlow)

    /** 根据权限状态动态调整策略 */
    fun updateStrategy(context: Context) {
        val granted = hasUsageAccess(context)
        // A swap happens only when the current type disagrees with the permission. For example, if
        // access is granted and the source is a TrafficStatsSource, it becomes a
        // NetStatsTrafficSource. A source whose type already matches, or a null one, is kept as it
        // is.
        strategy = when {
            granted && strategy is TrafficStatsSource -> NetStatsTrafficSource()
            !granted && strategy is NetStatsTrafficSource -> TrafficStatsSource()
            else -> strategy
        }
    }

    /** 对外接口：按时间区间获取每个应用流量列表 */
    fun queryAppUsage(
        context: Context,
        startTime: Long,
        endTime: Long
    ): List<AppTrafficInfo> {
        // The strategy is rechecked on every call, so access granted or revoked since the last
        // query takes effect on this one.
        updateStrategy(context)
        return strategy?.getAppTraffic(context, startTime, endTime) ?: mutableListOf()
    }

    /** 对外接口：按时间区间获取全局总流量 */
    fun queryTotalBytes(
        context: Context,
        startTime: Long,
        endTime: Long
    ): Long {
        updateStrategy(context)
        return strategy?.getTotalBytes(context, startTime, endTime) ?: 0L
    }

    /** 检测是否已授予 PACKAGE_USAGE_STATS */
    fun hasUsageAccess(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Only MODE_ALLOWED counts as granted, so any other mode this check returns reads as no
        // access.
        return appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(),
            context.packageName
        ) == AppOpsManager.MODE_ALLOWED
    }
}
