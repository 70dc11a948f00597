/*
 * Computes today's traffic, yesterday's traffic and an average daily figure for the current week,
 * and writes them into HomeFragment's value and label views. All TrafficCounter queries run on the
 * caller's dispatcher. Only the view updates switch to the main dispatcher, where each byte count
 * is split into a number and a unit that appears in the label.
 */
package app.traffic

import app.traffic.core.TrafficCounter
import app.util.AppUtils.clearTime
import app.util.AppUtils.formatSizeParts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar

class TrafficStatsLoader(private val fragment: HomeFragment) {
    suspend operator fun invoke() {
        val calendar = Calendar.getInstance()
        val todayStart = calendar.clearTime()
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; subtracting one and mapping Sunday's 0 to
        // 7 numbers Monday 1 through Sunday 7.
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1
        val weekStartDay = if (dayOfWeek == 0) 7 else dayOfWeek

        val todayBytes =
            TrafficCounter.queryTotalBytes(fragment.requireContext(), todayStart, calendar.timeInMillis)
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        val yesterdayStart = calendar.clearTime()
        // Yesterday's window ends exactly at today's start, so the two totals share a boundary.
        val yesterdayBytes =
            TrafficCounter.queryTotalBytes(fragment.requireContext(), yesterdayStart, todayStart)

        // weekStartDay is 1 (Monday) - 7 (Sunday); every day of the current week is summed
        var weekBytes = 0L
        // On Wednesday weekStartDay is 3, so i runs -2..4, covering Monday through Sunday,
        // including days still ahead.
        for (i in -(weekStartDay - 1)..(7 - weekStartDay)) {
            val dayCalendar = Calendar.getInstance()
            dayCalendar.add(Calendar.DAY_OF_MONTH, i)
            dayCalendar[Calendar.HOUR_OF_DAY] = 0
            dayCalendar[Calendar.MINUTE] = 0
            dayCalendar[Calendar.SECOND] = 0
            dayCalendar[Calendar.MILLISECOND] = 0
            val startOfDay = dayCalendar.timeInMillis
            dayCalendar[Calendar.HOUR_OF_DAY] = 23
            dayCalendar[Calendar.MINUTE] = 59
            dayCalendar[Calendar.SECOND] = 59
            // Milliseconds stay at zero, so each window ends at 23:59:59.000.
            val endOfDay = dayCalendar.timeInMillis
            weekBytes += TrafficCounter.queryTotalBytes(fragment.requireContext(), startOfDay, endOfDay)
        }

        // Divides by the number of days elapsed including today, which is never zero because
        // weekStartDay is 1..7; on Wednesday the week total is divided by 3.
        val weekAvgBytes = weekBytes / weekStartDay

        withContext(Dispatchers.Main) {
            val todaySplit = todayBytes.formatSizeParts()
            val yesterdaySplit = yesterdayBytes.formatSizeParts()
            val weekSplit = weekAvgBytes.formatSizeParts()

            fragment.binding.todayValue.text = todaySplit.first
            fragment.binding.yesterdayValue.text = yesterdaySplit.first
            fragment.binding.weekAvgValue.text = weekSplit.first

            fragment.binding.todayLabel.text = "今天(${todaySplit.second})"
            fragment.binding.yesterdayLabel.text = "昨天(${yesterdaySplit.second})"
            fragment.binding.weekAvgLabel.text = "本周平均(${weekSplit.second})"
        }
    }
}
