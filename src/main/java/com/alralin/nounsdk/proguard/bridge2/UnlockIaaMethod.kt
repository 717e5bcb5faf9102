package com.alralin.nounsdk.proguard.bridge2

import android.app.Activity
import android.content.DialogInterface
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
        // The reward flow needs an activity, so without one the call fails before any dialog is
        // shown.
        val c = contextProviderFactory?.provideInstance(Activity::class.java)
        if (c == null) {
            onFailure(callback,0,"activity not provided in host")
            return
        }
        val ac = c as Activity
        val json = params.getMap("data")
        // 展示补偿激励激励视频
        var data: JSONObject? = null
        json?.let {
            data = XReadableJSONUtils.xReadableMapToJSONObject(it)
        }
        // The fallback key is used only when data or task_key is absent.
        var luckyTaskKey = data?.optString("task_key", "unlock_video_no_reward") ?: "unlock_video_no_reward"
        val unlockExtra = data?.optString("extra") ?: ""
        val loadingText = data?.optString("loading_text") ?: ""

        // A new loading dialog is skipped while one is still stored and close has not yet cleared
        // it.
        if(DialogHolder.dialog == null){
            //重复调用容错
            runCatching {
                val dialog: LoadingDialog?
                dialog = LoadingDialog(ac, loadingText)
                // The holder is filled only once the dialog actually shows, so a show that fails
                // leaves it null.
                dialog.setOnShowListener {
                    storeDialog(dialog,it)
                }
                dialog.show()
            }
        }

        val sm = SchemaModel.Builder().setUrl("intent://get_reward?task_key=${Uri.encode(luckyTaskKey)}&extra=${Uri.encode(unlockExtra)}").build()
        RewardSDK.goReward(
            ac, sm,
            object : IGoRewardCallback() {
                override fun onSuccess(t: JSONObject?, view: IExposeView?) {
                    super.onSuccess(t, view)
                    // The result JSON is returned as a string under extra, and a null result gives
                    // an empty string.
                    onSuccess(callback, mutableMapOf("extra" to if (t != null) t.toString() else "","code" to 0), "success")
                    close(ac)
                }

                override fun onFail(i: Int, s: String?) {
                    super.onFail(i, s)
                    // The bridge code is 0, and the reward error code goes in the "code" entry.
                    onFailure(callback,0,if (s != null) s else "", mutableMapOf("extra" to "","code" to i))
                    close(ac)
                }

                // Any reward event also closes the loading dialog, not only success or failure.
                override fun onRewardEvent(event: Int) {
                    super.onRewardEvent(event)
                    close(ac)
                }
            }
        )
    }

    override fun getName(): String {
        return "nounDramaUnlockIAA"
    }

    companion object {

        private fun close(ac: Activity){
            dismissLoading(ac)
        }

        private fun storeDialog(dialog: LoadingDialog, p1: DialogInterface){
            DialogHolder.dialog = WeakReference(dialog)
        }

        /**
         * Clearing the holder lets a later call show a fresh dialog, and a second call finds null
         * and does nothing.
         */
        private fun dismissLoading(ac: Activity){
            runCatching {
                //重复调用容错
                DialogHolder.dialog?.get()?.dismiss()
                DialogHolder.dialog = null
            }
        }

    }
}
