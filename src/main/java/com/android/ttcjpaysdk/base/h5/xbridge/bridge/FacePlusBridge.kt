/*
 * Serves ttcjpay.facepp by storing the callback, opening the given url in an H5 face check page
 * through ICJPayH5Service, and subscribing to EventManager. onEvent answers the stored callback
 * only for events marked as from bullet: success with code 0 on a confirm event, or fail on a
 * check failure, and then unsubscribes. handle must run before such an event arrives, or there is
 * no callback to answer.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import android.text.TextUtils
import com.android.ttcjpaysdk.base.framework.event.CJPayConfirmAfterGetFaceDataEvent
import com.android.ttcjpaysdk.base.framework.event.CJPayFaceCheckFailEvent
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.event.EventManager
import com.alralin.nounsdk.proguard.event.OnCJPayEventObserver
import com.alralin.nounsdk.proguard.event.PayEvent
import com.alralin.nounsdk.proguard.xbridge.BaseXBridgeMethod
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.facepp")
class FacePlusBridge : BaseXBridgeMethod(), OnCJPayEventObserver {
    private val bridgeName = "ttcjpay.facepp"
    /**
     * Keyed by one fixed name, so a second handle call replaces the earlier callback and only the
     * latest one is answered.
     */
    private val callbacks: HashMap<String, ICJPayXBridgeCallback> = HashMap()

    override fun getName(): String = bridgeName

    override fun handle(context: Context, bridgeParams: JSONObject, callback: ICJPayXBridgeCallback) {
        callbacks["ttcjpay.facepp"] = callback
        val service = CJPayServiceManager.getInstance().getIService(ICJPayH5Service::class.java)
        val loadUrl = bridgeParams.optString("url")
        val returnUrl = bridgeParams.optString("returnUrl")
        // Both a registered H5 service and a non-empty url are required. If either is missing, the
        // page is not opened, nothing is registered, and fail is sent with the errorMsg text, even
        // when the url is present.
        if (service != null && !TextUtils.isEmpty(loadUrl)) {
            // Listen for the face check result so the stored callback can be answered.
            EventManager.register(this)
            val extendsParams = HashMap<String, String>()
            extendsParams["return_url"] = returnUrl
            extendsParams["clientSource"] = 1003.toString()
            service.startH5(H5ParamBuilder()
                    .setContext(context)
                    .setUrl(loadUrl)
                    .setTitle(context.getString(R.string.cj_pay_face_check))
                    .setDisableH5History(true)
                    .setEnterFrom("face_plus_from_bullet")
                    .setExtendParams(extendsParams))
        } else {
            val data: HashMap<String, Any> = HashMap()
            data["errorMsg"] = "loadUrl is null"
            callback.fail(data)
        }
    }

    /**
     * Only these two event types reach onEvent.
     */
    override fun listEvents(): Array<Class<out PayEvent>> {
        return arrayOf(CJPayFaceCheckFailEvent::class.java, CJPayConfirmAfterGetFaceDataEvent::class.java)
    }

    override fun onEvent(event: PayEvent) {
        if (event is CJPayConfirmAfterGetFaceDataEvent) {
            // Events not from bullet are ignored, and the registration stays in place for a later
            // event.
            if (event.isFromBullet()) {
                val data = HashMap<String, Any>()
                data["code"] = 0
                val callback = callbacks["ttcjpay.facepp"]
                callback?.success(data)
                EventManager.unregister(this)
            }
        }

        if (event is CJPayFaceCheckFailEvent) {
            if (event.isFromBullet()) {
                val data = HashMap<String, Any>()
                val callback = callbacks["ttcjpay.facepp"]
                callback?.fail(data)
                EventManager.unregister(this)
            }
        }
    }
}
