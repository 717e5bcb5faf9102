/*
 * Runs the WeChat auth round trip through the app's wxapi.WXEntryActivity. launchAuthActivity
 * starts that activity with an auth marker, a scope and a state. handleAuthIntent, handleNewIntent
 * and handleAuthReturn then take an activity and its intent. handleAuthIntent has to run first,
 * because it creates the IWXAPI that handleNewIntent reuses. onResp routes each response and
 * finishes the remembered activity.
 */
package com.alralin.nounsdk.proguard.auth

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.alralin.nounsdk.proguard.util.AppContextProvider
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference

object WxAuthHandler : IWXAPIEventHandler {

    private const val KEY_IS_AUTH = "is_auth"
    private const val KEY_SCOPE = "scope"
    private const val KEY_STATE = "state"

    /**
     * Held weakly so a finished activity is not kept alive. Each handler call replaces it, and
     * finish is skipped if it was collected.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var wxApi: IWXAPI? = null

    fun launchAuthActivity(context: Context, scope: String, state: String): Boolean {
        return try {
            val intent = Intent()
            // The class name is built from the caller's package name. If no such activity exists,
            // startActivity throws and the method returns false.
            intent.component = ComponentName(context, "${context.packageName}.wxapi.WXEntryActivity")
            intent.putExtra(KEY_IS_AUTH, true)
            intent.putExtra(KEY_SCOPE, scope)
            intent.putExtra(KEY_STATE, state)
            // Needed because the context passed in may be a non-Activity context, such as the
            // application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun handleAuthIntent(activity: Activity, intent: Intent?) {
        activityRef = WeakReference(activity)
        // A fresh IWXAPI is created on every call when the client id is non-empty. Otherwise the
        // previous one, if any, is kept.
        if (!AuthManager.getClientId().isNullOrEmpty()) {
            wxApi = WXAPIFactory.createWXAPI(
                AppContextProvider.getContext(),
                AuthManager.getClientId()
            )
        }
        val api = wxApi
        if (api == null) {
            activityRef?.get()?.finish()
            return
        }
        // An intent carrying the auth marker starts a request with its scope and state. Any other
        // intent is dispatched as a WeChat callback to onResp or onReq.
        if (intent != null && intent.getBooleanExtra(KEY_IS_AUTH, false)) {
            val scope = intent.getStringExtra(KEY_SCOPE)
            val state = intent.getStringExtra(KEY_STATE)
            WxAuthResultHandler.handleAuth(api, scope, state)
        } else {
            api.handleIntent(intent, this)
        }
    }

    fun handleNewIntent(activity: Activity, intent: Intent?) {
        activityRef = WeakReference(activity)
        wxApi?.handleIntent(intent, this)
    }

    fun handleAuthReturn(activity: Activity, intent: Intent?) {
        activityRef = WeakReference(activity)
        // The first return that still carries the marker only strips it and returns. A later call
        // with the same intent then takes the path below.
        if (intent != null && intent.getBooleanExtra(KEY_IS_AUTH, false)) {
            intent.removeExtra(KEY_IS_AUTH)
            return
        }
        // When nothing is pending, a user-cancel response is built and passed through onResp as if
        // WeChat had answered.
        if (!WxAuthResultHandler.isPending) {
            val resp = SendAuth.Resp()
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL
            onResp(resp)
        } else {
            activityRef?.get()?.finish()
        }
    }

    override fun onResp(resp: BaseResp?) {
        val authResp = resp as? SendAuth.Resp
        // Only an auth response whose state equals "ww" goes to WxAuthResultHandler. Other states,
        // and non-auth responses where the cast gives null, go to RewardSDK.
        if (authResp?.state == "ww") {
            WxAuthResultHandler.handleAuthResp(authResp)
        } else {
            RewardSDK.transmitWxRespToSDK(resp)
        }
        activityRef?.get()?.finish()
    }

    override fun onReq(req: BaseReq?) {
        /*no op*/
    }
}
