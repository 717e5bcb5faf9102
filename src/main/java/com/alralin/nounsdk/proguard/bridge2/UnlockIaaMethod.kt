package com.alralin.nounsdk.proguard.bridge2

import android.app.Activity
import android.net.Uri

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.alralin.nounsdk.core.widget.LoadingDialog

import java.lang.ref.WeakReference

import org.json.JSONObject

@JvmDefaultWithoutCompatibility
class UnlockIaaMethod : XCoreBridgeMethod() {
    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        // The reward flow needs an Activity from the host context; without one the call fails
        // before any dialog is shown.
        val activity = contextProviderFactory?.provideInstance(Activity::class.java)
        if (activity == null) {
            onFailure(callback,0,"activity not provided in host")
            return
        }
        val json = params.getMap("data")
        // 展示补偿激励激励视频
        var data: JSONObject? = null
        json?.let {
            data = XReadableJSONUtils.xReadableMapToJSONObject(it)
        }
        // task_key defaults to unlock_video_no_reward when data or the key is missing; an explicit
        // empty string stays empty.
        var luckyTaskKey = data?.optString("task_key", "unlock_video_no_reward") ?: "unlock_video_no_reward"
        val unlockExtra = data?.optString("extra") ?: ""
        val loadingText = data?.optString("loading_text") ?: ""

        // Skips creating a dialog while a reference from an earlier call is still stored; that
        // reference is set in the show listener, not when the dialog is constructed.
        if(DialogHolder.dialog == null){
            //重复调用容错
            runCatching {
                // runCatching swallows exceptions from building or showing the dialog, so the
                // reward flow still starts without one.
                val dialog = LoadingDialog(activity, loadingText)
                dialog.setOnShowListener {
                    storeDialog(dialog)
                }
                dialog.show()
            }
        }

        // Both values are URI-encoded so that & or = inside them cannot split the query; for
        // example, extra "a=b" becomes a%3Db.
        val schemaModel = SchemaModel.Builder().setUrl("intent://get_reward?task_key=${Uri.encode(luckyTaskKey)}&extra=${Uri.encode(unlockExtra)}").build()
        RewardSDK.goReward(
            activity, schemaModel,
            object : IGoRewardCallback() {
                override fun onSuccess(extra: JSONObject?, view: IExposeView?) {
                    super.onSuccess(extra, view)
                    // extra is returned as a JSON string, or as "" when the SDK supplies none,
                    // together with code 0.
                    onSuccess(callback, mutableMapOf("extra" to if (extra != null) extra.toString() else "","code" to 0), "success")
                    close(activity)
                }

                override fun onFail(code: Int, msg: String?) {
                    super.onFail(code, msg)
                    // Failure keeps the bridge code at 0 and puts the SDK code in the payload; a
                    // null msg becomes "".
                    onFailure(callback,0,if (msg != null) msg else "", mutableMapOf("extra" to "","code" to code))
                    close(activity)
                }

                // Any reward event also dismisses the dialog, so the dialog can close before
                // onSuccess or onFail reports a result.
                override fun onRewardEvent(event: Int) {
                    super.onRewardEvent(event)
                    close(activity)
                }
            }
        )
    }

    override fun getName(): String {
        return "nounDramaUnlockIAA"
    }

    companion object {

        private fun close(activity: Activity){
            dismissLoading(activity)
        }

        private fun storeDialog(dialog: LoadingDialog){
            DialogHolder.dialog = WeakReference(dialog)
        }

        /**
         * Dismisses through the weak reference, so a dialog that has already been collected is
         * skipped. It then clears the slot so the next call creates a new dialog.
         */
        private fun dismissLoading(activity: Activity){
            runCatching {
                //重复调用容错
                DialogHolder.dialog?.get()?.dismiss()
                DialogHolder.dialog = null
            }
        }

    }
}
