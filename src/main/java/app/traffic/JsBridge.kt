/*
 * Exposes methods that a web page's JavaScript can call, each receiving a JSON argument and a
 * reply handle.
 */
package app.traffic

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentActivity
import com.draromex.essenti.web.PrivacyActivity
import com.draromex.essenti.web.UserActivity
import app.web.bridge.JsBridge.ReplyHandle
import org.json.JSONException
import org.json.JSONObject

class JsBridge(val context: FragmentActivity) {

    @JavascriptInterface
    @Throws(JSONException::class)
    fun isWifiConnected(jsonObject: JSONObject, handle: ReplyHandle) {
        val json = JSONObject()
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        // A missing Wi-Fi NetworkInfo counts as not connected, so the reply is always a JSON
        // object with a boolean result.
        json.put("result", networkInfo != null && networkInfo.isConnected)
        handle.reply(json.toString())
    }

    /**
     * The page-opening methods ignore their argument and never reply, so the caller gets no
     * callback.
     */
    @JavascriptInterface
    fun openPrivacyPage(jsonObject: JSONObject, handle: ReplyHandle) {
        context.startActivity(Intent(context, PrivacyActivity::class.java))
    }

    @JavascriptInterface
    fun openUserAgreement(jsonObject: JSONObject, handle: ReplyHandle) {
        // Started from the hosting activity, so no new-task flag is required.
        context.startActivity(Intent(context, UserActivity::class.java))
    }

}
