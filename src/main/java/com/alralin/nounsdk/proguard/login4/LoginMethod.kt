/*
 * Handles the nounLogin bridge call by showing a login guide dialog over the host activity. The
 * data map must carry a style key and may carry the dialog's titles and button text. The reply is
 * not sent here: the anonymous LoginCallback keeps the bridge callback and answers the page later,
 * from whichever of its two methods runs.
 */
package com.alralin.nounsdk.proguard.login4

import android.app.Activity
import android.webkit.WebView

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.core.login.guide.GuideDialogManager
import com.alralin.nounsdk.core.login.guide.GuideStyle
import com.alralin.nounsdk.proguard.login3.LoginCallback
import com.alralin.nounsdk.proguard.login3.UserInfo

import org.json.JSONException
import org.json.JSONObject

class LoginMethod : XCoreBridgeMethod() {

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {

        Logger.d("js-bridge", "$name called with params $params")
        (contextProviderFactory)?.provideInstance(WebView::class.java)?.let {
            LoginStatusNotifier.addWebView(it)
        }
        // The dialog needs an activity to show on, so without one the call fails at once.
        val activity = (contextProviderFactory)?.provideInstance(Activity::class.java)
        if (activity == null) {
            onFailure(callback, 0, "activity not provided in host")
            return
        }
        val jsonData = (params.getMap("data"))?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }

        // Only the presence of style is checked. A missing title_first, title_second or btn
        // becomes an empty string through optString.
        if (jsonData == null || !jsonData.has("style")) {
            onFailure(callback, 0, "data empty")
            return
        }

        val titleFirst = jsonData.optString("title_first")
        val titleSecond = jsonData.optString("title_second")
        val btn = jsonData.optString("btn")

        // Any style other than red_packet or withdraw falls back to IAAP, and that includes an
        // empty string.
        GuideDialogManager.show(activity,
            when (jsonData.optString("style")) {
                "red_packet" -> GuideStyle.RED_PACKET
                "withdraw" -> GuideStyle.WITHDRAW
                else -> GuideStyle.IAAP
            },
            object : LoginCallback {
                override fun onSuccess(userInfo: UserInfo) {
                    val data = mutableMapOf<String, Any>()
                    // As in nounIsLogin, user_info is a JSON string of uid, avatar_url and
                    // nickname.
                    data["user_info"] = JSONObject().run {
                        put("uid", userInfo.uid)
                        put("avatar_url", userInfo.avatar)
                        put("nickname", userInfo.nickName)
                        toString()
                    }
                    onSuccess(callback, data, "success")
                }

                override fun onFailure(code: Int, msg: String) {
                    val data: MutableMap<String, Any> = mutableMapOf()
                    try {
                        data["detail_err_code"] = code
                        data["detail_err_msg"] = msg
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // The top-level code is always 0 with an empty message. The login flow's own
                    // code and message travel in the data map as detail_err_code and
                    // detail_err_msg.
                    onFailure(callback, 0, "", data)
                }
            },
            titleFirst, titleSecond, btn
        )
    }

    override fun getName(): String {
        return "nounLogin"
    }

}
