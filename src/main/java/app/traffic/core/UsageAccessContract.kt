/*
 * Opens the system usage-access settings screen and, when it closes, reports whether the app now
 * has usage-stats access. The string input is not used.
 */
package app.traffic.core

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Process
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContract

/**
 * 跳转系统权限页，判断是否获得授权
 */
class UsageAccessContract(context: Context) : ActivityResultContract<String, Boolean>() {
    private val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    private val packageName = context.packageName

    override fun createIntent(context: Context, input: String?) =
        Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)

    /**
     * The answer comes from rereading the AppOps mode for this uid and for the package captured
     * from the constructor's context. It does not come from the result code or the intent.
     */
    override fun parseResult(resultCode: Int, intent: Intent?) =
        appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(),
            packageName
        ) == AppOpsManager.MODE_ALLOWED
}
