package app.traffic.core

import android.net.TrafficStats
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * 产生 NetSpeed Flow，每秒通过 TrafficStats 计算一次 RX/TX 增量
 */
suspend fun FlowCollector<NetSpeed>.SpeedFlowProducer() {
    // A stored value of 0 means no earlier sample, so the first reading reports 0 instead of the
    // whole byte total since boot. A new collection starts without one, so the bytes since an
    // earlier collection stopped are not reported as one second's speed.
    TrafficCounter.lastRxBytes = 0L
    TrafficCounter.lastTxBytes = 0L
    var currentRx = TrafficStats.getTotalRxBytes()
    var dRx = if (TrafficCounter.lastRxBytes != 0L) {
        currentRx - TrafficCounter.lastRxBytes
    } else {
        0L
    }
    // The last totals live on the shared TrafficCounter; each later reading measures from them.
    TrafficCounter.lastRxBytes = currentRx

    var currentTx = TrafficStats.getTotalTxBytes()
    var dTx = if (TrafficCounter.lastTxBytes != 0L) {
        currentTx - TrafficCounter.lastTxBytes
    } else {
        0L
    }
    TrafficCounter.lastTxBytes = currentTx

    emit(NetSpeed(dRx, dTx))

    while (true) {
        // Each delta covers about one second. For example, totals of 5000 and then 7000 give 2000.
        delay(1000L)

        currentRx = TrafficStats.getTotalRxBytes()
        dRx = if (TrafficCounter.lastRxBytes != 0L) {
            currentRx - TrafficCounter.lastRxBytes
        } else {
            0L
        }
        TrafficCounter.lastRxBytes = currentRx

        currentTx = TrafficStats.getTotalTxBytes()
        dTx = if (TrafficCounter.lastTxBytes != 0L) {
            currentTx - TrafficCounter.lastTxBytes
        } else {
            0L
        }
        TrafficCounter.lastTxBytes = currentTx

        emit(NetSpeed(dRx, dTx))
    }
}
