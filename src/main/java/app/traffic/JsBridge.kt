package app.traffic

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.webkit.JavascriptInterface
import c.l.b.p
import com.draromex.essenti.web.PrivacyActivity
import com.draromex.essenti.web.UserActivity
import d.g.b.g.b.a
import org.json.JSONException
import org.json.JSONObject

class JsBridge(val context: p) {

    @JavascriptInterface
    @Throws(JSONException::class)
    fun isWifiConnected(jsonObject: JSONObject, handle: a) {
        val json = JSONObject()
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        // Reports true only when Wi-Fi network info exists and is connected.
        json.put("result", networkInfo != null && networkInfo.isConnected)
        // The reply goes back through the handle as a JSON string {"result": boolean}.
        handle.a(json.toString())
    }

    @JavascriptInterface
    fun openPrivacyPage(jsonObject: JSONObject, handle: a) {
        context.startActivity(Intent(context, PrivacyActivity::class.java))
    }

    @JavascriptInterface
    fun openUserAgreement(jsonObject: JSONObject, handle: a) {
        context.startActivity(Intent(context, UserActivity::class.java))
    }

}
