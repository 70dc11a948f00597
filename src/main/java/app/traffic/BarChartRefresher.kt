/*
 * Builds a per-day bar chart of the current month's traffic, plus a title showing the month total,
 * for HomeFragment. Each call queries TrafficCounter once per calendar day, collecting bar entries
 * and a running byte sum. It then styles a single data set and switches to the main dispatcher to
 * hand the data to the chart binding and set the title.
 */
package app.traffic

import android.graphics.Color
import app.traffic.core.TrafficCounter
import app.traffic.ui.MbValueFormatter
import app.util.AppUtils.formatFileSize
import app.util.AppUtils.getEndOfDay
import app.util.AppUtils.getStartOfDay
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class BarChartRefresher(private val fragment: HomeFragment) {

    /**
     * The queries run on the caller's dispatcher, and requireContext throws if the fragment is
     * detached during the loop.
     */
    suspend operator fun invoke() {
        val barEntries = mutableListOf<BarEntry>()
        val calendar = Calendar.getInstance()
        var sum = 0L
        // Covers day 1 through the month's last day, including days after today, so a 30-day month
        // yields 30 bars at x = 1..30; the one calendar is moved to each day in place.
        for (i in calendar.getActualMinimum(Calendar.DAY_OF_MONTH)..calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            calendar[Calendar.DAY_OF_MONTH] = i
            val mobile = TrafficCounter
                .queryTotalBytes(fragment.requireContext(), getStartOfDay(calendar), getEndOfDay(calendar))
            sum += mobile
            // bar height in MB
            barEntries.add(BarEntry(i.toFloat(), (mobile / 1048576.0).toFloat()))
        }
        val barDataSet = BarDataSet(barEntries, "")
        val barColor = Color.parseColor("#A571FF")
        // A list must exist before clearing, so the data set ends with exactly one color shared by
        // every bar.
        if (barDataSet.colors == null) {
            barDataSet.colors = mutableListOf()
        }
        barDataSet.colors.clear()
        barDataSet.colors.add(barColor)
        val valueColor = Color.parseColor("#A571FF")
        barDataSet.setValueTextColor(valueColor)
        barDataSet.setValueTextSize(12f)
        barDataSet.setDrawValues(false)
        barDataSet.setValueFormatter(MbValueFormatter())
        barDataSet.setHighlightEnabled(true)

        val barData = BarData(barDataSet)
        // Bar width is in x units; with bars one unit apart, 0.4 leaves a 0.6 gap between
        // neighbours.
        barData.barWidth = 0.4f

        withContext(Dispatchers.Main) {
            fragment.binding.barChart.data = barData
            val chartTitle = fragment.binding.chartTitle
            val date = Date()
            val sdf = SimpleDateFormat("yyyy年MM月")
            val month = sdf.format(date)
            val totalTrafficUsed = formatFileSize(sum)
            chartTitle.text = "$month 统计：$totalTrafficUsed"
            fragment.binding.barChart.invalidate()
            // Limits the viewport to about six days, so the rest of the month is reached by
            // scrolling.
            fragment.binding.barChart.setVisibleXRangeMaximum(6f)
        }
    }
}
