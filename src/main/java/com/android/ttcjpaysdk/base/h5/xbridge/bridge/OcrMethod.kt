/*
 * Handles ttcjpay.ocr by reading the page's request, building an OcrRequestConfig with merchant,
 * app and risk data, and dispatching to one of three OCR flows on ICJPayOCRService. The "type"
 * parameter picks card, id_card or id_card_front. Each flow wraps the bridge callback in its
 * matching adapter (CardOcrCallback, IdCardOcrCallback or IdCardFrontOcrCallback), and that
 * adapter answers the page later when the service reports back. Risk info is serialised under
 * "risk_str" in a JSON string, which is passed alongside the converted config. If no OCR service
 * is registered or the type is unrecognised, nothing is started and the callback is not invoked.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayOCRService
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.core.OcrRequestConfig
import com.alralin.nounsdk.proguard.util.JsonUtils
import com.alralin.nounsdk.proguard.bridge.BaseBridgeMethod
import org.json.JSONException
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.ocr")
class OcrMethod : BaseBridgeMethod() {
    override val name: String
        get() = methodName

    private val methodName = "ttcjpay.ocr"

    override fun handle(
        context: Context,
        bridgeParams: JSONObject,
        callback: ICJPayXBridgeCallback
    ) {
        // This is the same lookup GetSettingsMethod uses for its ocr plugin flag, so a page that
        // saw ocr=1 reaches the branch below.
        val ocrService =
            CJPayServiceManager.getInstance().getIService(ICJPayOCRService::class.java)
        if (ocrService != null) {
            val type = bridgeParams.optString("type")
            val merchantId = bridgeParams.optString("merchant_id")
            val appId = bridgeParams.optString("app_id")
            val did = bridgeParams.optString("did")
            val aid = bridgeParams.optString("aid")
            val rule = bridgeParams.optString("rule")
            // optInt yields 0 when compress_size is absent or not numeric; only the two ID-card
            // flows receive it.
            val compressSize = bridgeParams.optInt("compress_size")
            val trackBaseParam = bridgeParams.optString("track_base_param")
            val riskParams = JsonUtils.toStringMap(bridgeParams.optJSONObject("riskInfoParams"))

            val ocrConfig = OcrRequestConfig().apply {
                this.merchantId = merchantId
                this.appId = appId
                // did and aid are set on OcrRequestConfig itself rather than on this instance, so
                // each request overwrites values shared by all configs.
                OcrRequestConfig.did = did
                OcrRequestConfig.aid = aid
                this.riskInfo = riskParams
            }
            // The safe cast gives null when buildRiskInfo does not return a Map, and risk_str is
            // then left out of jsonParams.
            val finalRiskInfo = ocrConfig.buildRiskInfo() as? Map<String, String>

            try {
                val jsonParams = JSONObject().apply {
                    finalRiskInfo?.let { put("risk_str", JSONObject(it)) }
                }

                when (type) {
                    "card" -> startCardOcr(
                        ocrService, context, merchantId, appId, rule,
                        trackBaseParam, ocrConfig, jsonParams, callback
                    )

                    "id_card" -> startIdCardOcr(
                        ocrService, context, merchantId, appId,
                        compressSize, trackBaseParam, ocrConfig, jsonParams, callback
                    )

                    "id_card_front" -> startIdCardFrontOcr(
                        ocrService, context, merchantId, appId,
                        compressSize, trackBaseParam, ocrConfig, jsonParams, callback
                    )
                }
            } catch (e: JSONException) {
                // Only a JSONException from building jsonParams lands here; it is printed and the
                // page gets no reply.
                e.printStackTrace()
            }
        }
    }

    /**
     * The card flow passes the page's rule string through; the two ID-card flows take compressSize
     * in that position instead.
     */
    private fun startCardOcr(
        ocrService: ICJPayOCRService,
        context: Context,
        merchantId: String,
        appId: String,
        rule: String,
        trackBaseParam: String,
        ocrConfig: OcrRequestConfig,
        jsonParams: JSONObject,
        callback: ICJPayXBridgeCallback
    ) {
        // jsonParams goes to the service as a string, and the config is converted by
        // OcrRequestConfig.helper.toOcrArgs. The result comes back through CardOcrCallback.
        ocrService.startOCR(
            context, merchantId, appId, rule,
            trackBaseParam, jsonParams.toString(),
            OcrRequestConfig.helper.toOcrArgs(ocrConfig),
            CardOcrCallback(callback)
        )
    }

    private fun startIdCardOcr(
        ocrService: ICJPayOCRService,
        context: Context,
        merchantId: String,
        appId: String,
        compressSize: Int,
        trackBaseParam: String,
        ocrConfig: OcrRequestConfig,
        jsonParams: JSONObject,
        callback: ICJPayXBridgeCallback
    ) {
        ocrService.startOCRForIdCard(
            context, merchantId, appId, compressSize,
            trackBaseParam, jsonParams.toString(),
            OcrRequestConfig.helper.toOcrArgs(ocrConfig),
            IdCardOcrCallback(callback)
        )
    }

    /**
     * The front-side flow calls startOCRForIdentity. Its JSON results, carrying a name and an ID
     * number, are handled by IdCardFrontOcrCallback.
     */
    private fun startIdCardFrontOcr(
        ocrService: ICJPayOCRService,
        context: Context,
        merchantId: String,
        appId: String,
        compressSize: Int,
        trackBaseParam: String,
        ocrConfig: OcrRequestConfig,
        jsonParams: JSONObject,
        callback: ICJPayXBridgeCallback
    ) {
        ocrService.startOCRForIdentity(
            context, merchantId, appId, compressSize,
            trackBaseParam, jsonParams.toString(),
            OcrRequestConfig.helper.toOcrArgs(ocrConfig),
            IdCardFrontOcrCallback(callback)
        )
    }
}
