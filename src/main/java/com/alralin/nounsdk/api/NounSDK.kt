/*
 * Public facade of the SDK: it records the init start time and forwards init, status and service
 * calls to the NounSdkInstance singleton. showPrivacyPolicy checks the stored consent flag in
 * ApiSp. Otherwise it requests the policy links and shows PrivacyPolicyDialog with the host's
 * callback.
 */
package com.alralin.nounsdk.api

import android.app.Activity
import android.os.SystemClock
import com.alralin.nounsdk.api.internal.NounSdkInstance
import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.api.utils.ApiSp

/**
 * The host's entry: NounSDK.init(config, listener) once, then NounSDK.isInitSuccess() and
 * NounSDK.nounService(). A host may ask for the privacy consent first with showPrivacyPolicy.
 */
object NounSDK {
    /**
     * elapsedRealtime of the last init call. Plugin and init events measure their durations from it.
     */
    var initStartTimeStamp: Long = 0L
        private set

    fun init(config: NounSdkConfig, listener: InitListener?) {
        // Taken before the forward, so durations measured from it include all of init.
        initStartTimeStamp = SystemClock.elapsedRealtime()
        NounSdkInstance.getInstance().init(config, listener)
    }

    fun isInitSuccess(): Boolean = NounSdkInstance.getInstance().isInitSuccess

    fun nounService(): INounService = NounSdkInstance.getInstance().nounService()

    /**
     * Answers onSuccess at once when the consent is stored; else fetches the policy links for appId
     * and shows PrivacyPolicyDialog on activity. A failed fetch answers onFail.
     */
    fun showPrivacyPolicy(activity: Activity, appId: String, callback: IPrivacyCallback) {
        // Sets the context only when none is set yet, so a host asking for consent before init
        // still has one; a context set by init is kept.
        if (ApiContext.context == null) ApiContext.context = activity.applicationContext
        if (ApiSp.getInstance("privacy_policy_config").getBoolean("privacy_policy_accepted", false)) {
            callback.onSuccess()
            return
        }
        PrivacyPolicyRequest(appId, object : IPrivacyRequestCallback {
            override fun onSuccess(userUrl: String, privacyUrl: String, note: String) {
                PrivacyPolicyDialog(activity, userUrl, privacyUrl, note, callback).show()
            }

            override fun onFail() = callback.onFail()
        }).sentRequest()
    }

    fun interface InitListener {
        fun onInitComplete(result: Boolean, errorCode: Int, msg: String)
    }
}
