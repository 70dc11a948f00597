/*
 * AppUtils gathers helpers for tracing, list scroll metrics, day boundaries, size text, view
 * visibility, cursor columns, application lookup and WebView setup. The trace check and the
 * application lookup keep their results in the object's public fields, so later calls skip the
 * reflective work. The three RecyclerView helpers share one guard that returns 0 on an empty or
 * unmeasurable layout; with isRtl they turn the average decorated span per position into pixel
 * estimates. getApplication hands what it finds to initApplication, which stores it and registers
 * it with the utility library.
 */
package app.util

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.database.Cursor
import android.graphics.Path
import android.graphics.PointF
import android.os.Process
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import android.util.Property
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.OrientationHelper
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object AppUtils {

    /**
     * Cached handle to Trace.isTagEnabled. While it is null, isTraceEnabled first tries the public
     * Trace.isEnabled and uses reflection only if that call is missing at runtime.
     */
    @JvmField
    var isTagEnabledMethod: Method? = null

    @JvmStatic
    @SuppressLint("NewApi")
    fun isTraceEnabled(): Boolean {
        // NoSuchMethodError and NoClassDefFoundError are linkage errors, not Exceptions, so they
        // are caught here by name and control falls through to the reflective lookup.
        try {
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled()
            }
        } catch (e: NoSuchMethodError) {
        } catch (e: NoClassDefFoundError) {
        }

        var traceEnabled = false
        try {
            // The tag is read before the method is cached, so a failed tag lookup leaves both
            // fields unset and the next call retries. Once the method is cached, later calls skip
            // the public API and go straight to the invoke.
            if (isTagEnabledMethod == null) {
                traceTag = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", Long::class.javaPrimitiveType)
            }
            // If invoke yields null, the !! throws inside this try, so that case is logged below
            // and the result stays false.
            traceEnabled = (isTagEnabledMethod!!.invoke(null, traceTag) as Boolean?)!!
        } catch (exc: Exception) {
            // InvocationTargetException means isTagEnabled itself threw. Its cause is rethrown,
            // wrapped unless it is already a RuntimeException. Only lookup and access failures
            // reach the log and return false.
            if (exc is InvocationTargetException) {
                val cause = exc.cause
                if (cause is RuntimeException) {
                    throw cause
                }
                throw RuntimeException(cause)
            }

            Log.v("Trace", "Unable to call isTagEnabled via reflection", exc)
        }
        return traceEnabled
    }

    /**
     * Holds the value of Trace.TRACE_TAG_APP read by reflection. It stays 0 until isTraceEnabled
     * has taken the reflective path once.
     */
    @JvmField
    var traceTag = 0L

    @JvmField
    var reflectedFields: MutableList<Field>? = null

    @JvmStatic
    fun countVisibleItems(
            state: RecyclerView.State, helper: OrientationHelper, startView: View?, endView: View?,
            layoutManager: RecyclerView.LayoutManager, isRtl: Boolean
    ): Int {
        // Returns 0 when there are no children or no items, or either view is null. Otherwise, without
        // isRtl, positions 3 and 7 give 5; with it, the decorated span is capped at the total space.
        return if (layoutManager.childCount == 0
                || state.itemCount == 0 || startView == null || endView == null
        ) 0
        else if (!isRtl) abs(layoutManager.getPosition(startView) - layoutManager.getPosition(endView)) + 1
        else min(
                helper.totalSpace,
                helper.getDecoratedEnd(endView) - helper.getDecoratedStart(startView)
        )
    }

    @JvmStatic
    fun getItemOffset(
            state: RecyclerView.State, helper: OrientationHelper,
            startView: View?, endView: View?,
            layoutManager: RecyclerView.LayoutManager, isRtl: Boolean, reverseLayout: Boolean
    ): Int {
        // This guard is the same one countVisibleItems and getItemCount use, so all three helpers
        // give 0 for the same empty or unmeasurable states.
        if (layoutManager.childCount == 0
                || state.itemCount == 0 || startView == null || endView == null
        ) return 0
        // Taking min and max of the two positions makes itemsBefore independent of which view is
        // passed as start or end.
        val minPosition: Int =
                min(layoutManager.getPosition(startView), layoutManager.getPosition(endView))
        val maxPosition: Int =
                max(layoutManager.getPosition(startView), layoutManager.getPosition(endView))
        // With reverseLayout the count runs from the far end: 20 items and max 15 give 4. Both
        // branches are clamped at 0.
        val itemsBefore: Int = if (reverseLayout) max(
                0,
                state.itemCount - maxPosition - 1
        ) else max(0, minPosition)
        // In this branch the result is a count of items, not pixels.
        if (!isRtl) {
            return itemsBefore
        } else {
            // This is the absolute pixel distance from startView's decorated start to endView's
            // decorated end, the area the current views cover.
            val laidOutArea: Int =
                    abs(helper.getDecoratedEnd(endView) - helper.getDecoratedStart(startView))
            val itemRange: Int =
                    abs(layoutManager.getPosition(startView) - layoutManager.getPosition(endView)) + 1
            // Float division keeps the fraction: a span of 500 over 5 positions gives 100, so
            // itemsBefore 4 yields 400 plus the start padding minus startView's decorated start.
            val avgSizePerView: Float = laidOutArea.toFloat() / itemRange.toFloat()
            // The padding term adds how far startView begins before the padded start. For example,
            // startAfterPadding 16 and a decorated start of -30 add 46 to the 400 above, giving
            // 446 after rounding to the nearest integer.
            return ((itemsBefore * avgSizePerView + (helper.startAfterPadding - helper.getDecoratedStart(startView)))
                    .roundToInt())
        }
    }

    /**
     * The isRtl product is truncated by toInt, not rounded. A span of 333 over 4 positions times 3
     * items is 249.75, which gives 249.
     */
    @JvmStatic
    fun getItemCount(
            state: RecyclerView.State, orientationHelper: OrientationHelper,
            startView: View?, endView: View?, layoutManager: RecyclerView.LayoutManager, isRtl: Boolean
    ): Int {
        // Without isRtl, the item count is returned as is; otherwise the span per position is scaled by it:
        // 500 over 5, times 20, gives 2000.
        return if (layoutManager.childCount == 0
                || state.itemCount == 0 || startView == null || endView == null
        ) 0
        else if (!isRtl) state.itemCount
        else ((orientationHelper.getDecoratedEnd(endView) - orientationHelper.getDecoratedStart(startView)).toFloat()
                / (abs(layoutManager.getPosition(startView) - layoutManager.getPosition(endView)) + 1)
                * state.itemCount).toInt()
    }

    /**
     * The fields are set on a fresh Calendar from getInstance, so the argument is never modified.
     * Day fields are resolved in that instance's default zone. The result ends at 23:59:59.000, so
     * times in the day's last 999 ms fall after it.
     */
    @JvmStatic
    fun getEndOfDay(calendar: Calendar): Long {
        val calendar1 = Calendar.getInstance()
        calendar1.timeInMillis = calendar.timeInMillis
        calendar1.set(Calendar.HOUR_OF_DAY, 23)
        calendar1.set(Calendar.MINUTE, 59)
        calendar1.set(Calendar.SECOND, 59)
        calendar1.set(Calendar.MILLISECOND, 0)
        return calendar1.timeInMillis
    }

    /**
     * getStartOfDay computes the same value as clearTime, here taking the Calendar as an argument
     * rather than as the receiver.
     */
    @JvmStatic
    fun getStartOfDay(calendar: Calendar): Long {
        val calendar1 = Calendar.getInstance()
        calendar1.timeInMillis = calendar.timeInMillis
        calendar1.set(Calendar.HOUR_OF_DAY, 0)
        calendar1.set(Calendar.MINUTE, 0)
        calendar1.set(Calendar.SECOND, 0)
        calendar1.set(Calendar.MILLISECOND, 0)
        return calendar1.timeInMillis
    }

    @JvmStatic
    fun View.hide() {
        // GONE also gives up the view's layout space; makeInvisible hides the view but keeps its
        // space, and show restores VISIBLE.
        visibility = View.GONE
    }

    @JvmStatic
    fun View.makeInvisible() {
        visibility = View.INVISIBLE
    }

    @JvmStatic
    fun <T> animateAlongPath(target: T, property: Property<T, PointF>, path: Path): ObjectAnimator {
        // A null converter means the property must take PointF values directly. The animator then
        // moves the point along the path's outline over its duration.
        return ObjectAnimator.ofObject(target, property, null, path)
    }

    /**
     * Thresholds are powers of 1024, and pattern "###.0" with the en-US locale always prints one
     * decimal with a dot. For example, 1536 gives ("1.5", "KB") and 1048576 gives ("1.0", "MB").
     */
    @JvmStatic
    fun Long.formatSizeParts(): Pair<String, String> {
        val sizeInBytes = this
        val df = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
        df.applyPattern("###.0")
        val formatted: String
        val unit: String
        if (sizeInBytes >= 1024L * 1024L * 1024L) {
            formatted = df.format(sizeInBytes.toDouble() / (1024L * 1024L * 1024L))
            unit = "GB"
        } else if (sizeInBytes >= 1024L * 1024L) {
            formatted = df.format(sizeInBytes.toDouble() / (1024L * 1024L))
            unit = "MB"
        } else if (sizeInBytes >= 1024L) {
            formatted = df.format(sizeInBytes.toDouble() / 1024L)
            unit = "KB"
        } else if (sizeInBytes < 1024L) {
            // Below 1024 the byte count is printed without decimals. Zero and negative sizes both
            // become "0".
            formatted = if (sizeInBytes > 0) sizeInBytes.toInt().toString() else "0"
            unit = "B"
        } else {
            formatted = "0"
            unit = "B"
        }
        return Pair(formatted, unit)
    }

    @JvmStatic
    fun formatFileSize(size: Long, addSpace: Boolean = false): String {
        val bs = StringBuffer()
        val sign = if (addSpace) " " else ""
        val df = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
        df.applyPattern("###.0")
        when {
            // The Int products here, at most 1073741824, fit in an Int and are widened to Long for
            // the comparison.
            size >= 1024 * 1024 * 1024 -> {
                bs.append(df.format(size.toDouble() / (1024 * 1024 * 1024).toDouble()))
                bs.append(sign + "GB")
            }
            size >= 1024 * 1024 -> {
                bs.append(df.format(size.toDouble() / (1024 * 1024).toDouble()))
                bs.append(sign + "MB")
            }
            size >= 1024 -> {
                bs.append(df.format(size.toDouble() / 1024))
                bs.append(sign + "KB")
            }
            size < 1024 -> {
                if (size <= 0) bs.append("0${sign}B") else bs.append("${size.toInt()}${sign}B")
            }
        }
        return bs.toString()
    }

    @JvmStatic
    fun View.show() {
        visibility = View.VISIBLE
    }


    @JvmStatic
    fun Calendar.clearTime(): Long {
        val cal: Calendar = Calendar.getInstance()
        cal.timeInMillis = timeInMillis
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    @JvmStatic
    fun getTopActivity(): Activity? {
        var top: Activity? = null
        // Returns the first activity in the library's list that is still alive, or null if none is
        // or the list is empty.
        val list: List<Activity> = ActivityUtils.getActivityList()
        for (activity in list) {
            if (ActivityUtils.isActivityAlive(activity)) {
                top = activity
                break
            }
        }
        return top
    }

    @JvmStatic
    fun getColumnIndexOrThrow(cursor: Cursor, columnName: String): Int {
        val index: Int = cursor.getColumnIndex(columnName)
        if (index >= 0) {
            return index
        }

        val quotedColumnName: String = "`$columnName`"
        val quotedIndex: Int = cursor.getColumnIndex(quotedColumnName)
        if (quotedIndex < 0) {
            // If listing the column names fails, the exception message still names the missing
            // column but shows an empty list.
            var columnNames = ""
            try {
                columnNames = cursor.columnNames.contentToString()
            } catch (ex: Exception) {
                Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", ex)
            }
            throw IllegalArgumentException(
                    "column '$columnName' does not exist. Available columns: $columnNames"
            )
        }
        return quotedIndex
    }

    /**
     * A reference to the application to use.
     */
    @JvmField
    @SuppressLint("StaticFieldLeak")
    var application: Application? = null

    /**
     * Get the application object.
     */
    @JvmStatic
    fun getApplication(): Application {
        // A stored application is returned at once; otherwise it is taken from
        // ActivityThread.currentActivityThread().getApplication() by reflection.
        if (application != null) {
            return application!!
        }
        var temp: Application? = null
        val appThread: Class<*>
        try {
            appThread = Class.forName("android.app.ActivityThread")
            val thread: Any? = appThread.getMethod("currentActivityThread").invoke(null)
            if (thread != null) {
                val app = appThread.getMethod("getApplication").invoke(thread) as Application?
                if (app != null) {
                    temp = app
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // initApplication stores the found application and registers it with the library. A null
        // here leaves the field unset, so the check below throws.
        initApplication(temp)
        if (application == null) {
            throw NullPointerException("reflect failed.")
        }
        var processName: String? = ""
        try {
            val cmdlineFile = File("/proc/" + Process.myPid() + "/" + "cmdline")
            val fileReader = FileReader(cmdlineFile)
            val bufferedReader = BufferedReader(fileReader)
            // The cmdline file separates arguments with NUL characters, which the trim removes
            // because they sort below the space. A null line throws here and is caught, leaving
            // the name empty for the fallbacks.
            processName = bufferedReader.readLine().trim { it <= ' ' }
            bufferedReader.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (TextUtils.isEmpty(processName)) {
            // cmdline file read failed, then try to fetch process name from ActivityManager.
            try {
                // This nested getApplication call returns at once, because application is already
                // set at this point.
                val am: ActivityManager? = getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                if (am != null) {
                    val processInfoList: List<ActivityManager.RunningAppProcessInfo>? = am.runningAppProcesses
                    if (processInfoList == null || processInfoList.size == 0) {
                        processName = ""
                    } else {
                        val pid: Int = Process.myPid()
                        // The first running process whose pid matches ours gives the name. With no
                        // match the name stays empty and the reflective fallback below runs.
                        for (info: ActivityManager.RunningAppProcessInfo in processInfoList) {
                            if (info.pid == pid) {
                                processName = info.processName
                                break
                            }
                        }
                    }
                }
            } catch (ignore: Exception) {
            }
            // As a last fallback, this walks from the application's LoadedApk to its
            // ActivityThread and calls getProcessName. Any failure just leaves the name empty for
            // the log line.
            if (TextUtils.isEmpty(processName)) try {
                val app: Application = getApplication()
                val loadedApkField = app.javaClass.getField("mLoadedApk")
                loadedApkField.isAccessible = true
                val loadedApk: Any = loadedApkField.get(app)
                val activityThreadField = loadedApk.javaClass.getDeclaredField("mActivityThread")
                activityThreadField.isAccessible = true
                val activityThread: Any = activityThreadField.get(loadedApk)
                val getProcessName = activityThread.javaClass.getDeclaredMethod("getProcessName")
                processName = getProcessName.invoke(activityThread) as String?
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The process name feeds only this log line; the stored application is returned whether or
        // not a name was found.
        Log.i("Utils", "$processName reflect app success.")
        return application!!
    }

    @JvmStatic
    fun initApplication(app: Application?) {
        // A null argument changes nothing, so an application stored earlier stays in place.
        if (app == null) {
            Log.e("Utils", "app is null.")
            return
        }
        // The first registration starts the library's activity tracking.
        if (application == null) {
            application = app
            // Utils.init registers the library's activity tracker.
            Utils.init(app)
        } else {
            // The same application again is a no-op; a different one is registered with the library in
            // its place.
            if (application == app) return
            application = app
            Utils.init(app)
        }
    }

    /**
     * Configures the given webview.
     *
     * @param context the context of activity
     * @param view    the webview item for configuration.
     *
     * @param enable  allow browser activate debugging
     */
    @JvmStatic
    fun configureWebView(context: Context, view: WebView?, enable: Boolean) {
        // A null view returns before the process-wide debugging flag is touched.
        if (view == null) return
        // This shadows the parameter with the application context, which is used only to locate
        // the database directory.
        val context  = context.applicationContext
        // This setting is static and applies to every WebView in the process, not only to this
        // view.
        WebView.setWebContentsDebuggingEnabled(enable)
        view.setWebChromeClient(WebChromeClient())

        // If the view has no settings, the chrome client set above stays and nothing else is
        // configured.
        var settings = view.getSettings() ?: return
        // Enable Javascript
        settings.setJavaScriptEnabled(true)
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        // Set Storage DOM
        settings.setDomStorageEnabled(true)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        // Set Zoom
        settings.setSupportZoom(true)
        settings.setBuiltInZoomControls(true)
        settings.setDisplayZoomControls(false)
        // Enable All Setting of Files
        settings.setAllowFileAccess(true)
        settings.setLoadsImagesAutomatically(true)
        // Set cache
        settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        // Set multiple windows
        settings.setSupportMultipleWindows(false)
        // Set Database
        settings.setDatabaseEnabled(true)
        // getDir creates the directory if it is missing, inside the app's private data, with the
        // platform's app_ prefix on its name.
        settings.setDatabasePath(context.getDir("database", Context.MODE_PRIVATE).getPath())
        // Set Geolocation
        settings.setGeolocationEnabled(true)
        // Set text zoom
        settings.setTextZoom(100)
        // Keep file URLs to their own origin and load only passive mixed (HTTP/HTTPS) content
        settings.setAllowUniversalAccessFromFileURLs(false)
        settings.setAllowFileAccessFromFileURLs(false)
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
    }
}
