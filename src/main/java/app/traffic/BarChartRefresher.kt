package app.traffic

import android.graphics.Color
import app.traffic.core.TrafficCounter
import app.traffic.ui.MbValueFormatter
import app.util.formatFileSize
import app.util.getEndOfDay
import app.util.getStartOfDay
import d.e.a.a.e.a
import d.e.a.a.e.b_2
import d.e.a.a.e.c_2
import d.e.a.a.l.f_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class BarChartRefresher(private val fragment: HomeFragment) {

    suspend operator fun invoke() {
        val barEntries = mutableListOf<c_2>()
        val instance = Calendar.getInstance()
        var sum = 0L
        // Covers every day of the current month, from day 1 to the month's actual last day.
        for (i in instance.getActualMinimum(Calendar.DAY_OF_MONTH)..instance.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            // The same calendar is reused, so each day's range comes from the day set here.
            instance[Calendar.DAY_OF_MONTH] = i
            val mobile = TrafficCounter
                .countTraffic(fragment.requireContext(), instance.getStartOfDay(), instance.getEndOfDay())
            sum += mobile
            // bar height in MB
            barEntries.add(c_2(i.toFloat(), (mobile / 1048576.0).toFloat()))
        }
        val barDataSet = b_2(barEntries, "")
        val parseColor = Color.parseColor("#A571FF")
        if (barDataSet.a_3 == null) {
            barDataSet.a_3 = mutableListOf()
        }
        barDataSet.a_3.clear()
        barDataSet.a_3.add(parseColor)
        val acent = Color.parseColor("#A571FF")
        barDataSet.b.clear()
        barDataSet.b.add(acent)
        barDataSet.m = f_2.d(12f)
        barDataSet.e = false
        barDataSet.f = MbValueFormatter()
        barDataSet.j = true

        val barData = a(barDataSet)
        barData.j = 0.4f
        fragment.binding.barChart.data = barData

        withContext(Dispatchers.Main) {
            val chartName = fragment.binding.chartTitle
            val date = Date()
            val sdf = SimpleDateFormat("yyyy年MM月")
            val comment = sdf.format(date)
            // The total is the byte sum of all bars in the month.
            val totalTrafficUsed = sum.formatFileSize()
            chartName.text = "$comment 统计：$totalTrafficUsed"
            fragment.binding.barChart.invalidate()
            // At most 6 days are shown at once; the rest are reached by scrolling.
            fragment.binding.barChart.setVisibleXRangeMaximum(6f)
        }
    }
}
