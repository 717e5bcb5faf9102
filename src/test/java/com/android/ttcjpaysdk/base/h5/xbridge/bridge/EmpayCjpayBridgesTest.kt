package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.util.Log
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.config2.ConfigManager
import com.alralin.nounsdk.proguard.core.CJPayCallBackCenter
import com.alralin.nounsdk.proguard.event.EventManager
import com.alralin.nounsdk.proguard.jsb.media.ChooseMediaHelper
import com.android.ttcjpaysdk.base.framework.event.*
import com.android.ttcjpaysdk.base.service.*
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.ttcjpayapi.*
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer
import java.io.File
import java.security.KeyPairGenerator
import javax.crypto.Cipher

@RunWith(RobolectricTestRunner::class)
class EmpayCjpayBridgesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val app: Context = RuntimeEnvironment.getApplication()
    private val services = CJPayServiceManager.getInstance()
    private var ok: Map<String, Any?>? = null
    private var fail: Map<String, Any?>? = null
    private val cb = object : ICJPayXBridgeCallback {
        override fun success(data: Map<String, Any?>) { ok = data }
        override fun fail(data: Map<String, Any?>) { fail = data }
    }

    @After
    fun tearDown() {
        listOf(ICJPayAliPaymentService::class.java, ICJPayH5Service::class.java, ICJPayOCRService::class.java, ICJPayFingerprintService::class.java,
            ICJPayPhoneCarrierService::class.java).forEach { @Suppress("UNCHECKED_CAST") services.registerIService(it as Class<Any>, null) }
        CJPayCallBackCenter.getInstance().faceLive = null
        CJPaySettingsManager.getInstance().settingsData = null
    }

    private fun call(handle: (Context, JSONObject, ICJPayXBridgeCallback) -> Unit, params: String = "{}", context: Context = activity) {
        ok = null; fail = null
        handle(context, JSONObject(params), cb)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun data() = ok!!["data"] as JSONObject
    private fun JSONObject.join(vararg keys: String) = keys.joinToString("|") { optString(it) }
    private fun appLog(event: String) = ShadowLog.getLogsForTag("AppLog").filter { it.msg.startsWith("$event ") }

    @Test
    fun servicesAbsent() {
        call(AuthAlipayXBridgeMethod()::handle, "{\"infoStr\":\"x\"}"); assertEquals(emptyMap<String, Any>(), fail)
        call(SignAlipayMethod()::handle); assertNull(ok ?: fail)
        call(OcrMethod()::handle, "{\"type\":\"card\"}"); assertNull(ok ?: fail)
        call(FacePlusBridge()::handle, "{\"url\":\"https://face\"}"); assertEquals("loadUrl is null", fail!!["errorMsg"])
        call(GetPhoneInfoMethod()::handle); assertEquals("0", (fail!!["data"] as JSONObject).getString("result"))
        call(GetSettingsMethod()::handle); assertNotNull(fail)
        call(SwitchBioPaymentXBridgeMethod()::handle, "{\"open\":\"1\"}"); assertEquals(emptyMap<String, Any>(), fail)
        call(FaceVerificationBridge()::handle); assertEquals(-1, data().getInt("code"))
    }

    @Test
    fun alipayPhoneAndFaceServices() {
        services.registerIService(ICJPayAliPaymentService::class.java, object : ICJPayAliPaymentService {
            override fun authAlipay(a: Activity, info: String, l: Boolean, c: TTCJPayAlipayAuthCallback) = c.onAuthResult(mapOf("auth_code" to info))
            override fun independentSign(a: Activity?, s: String, app: String, m: String, c: ICJPayAliPaymentService.OnSignResultCallback) = c.onResult(0, "$app/$m/$s")
        })
        call(AuthAlipayXBridgeMethod()::handle, "{\"infoStr\":\"abc\"}"); assertEquals("abc", data().getString("auth_code"))
        call(SignAlipayMethod()::handle, "{\"appId\":\"a\",\"merchantId\":\"m\",\"sign_params\":\"s\"}")
        assertEquals(0, ok!!["code"]); assertEquals("a/m/s", data().getString("msg"))

        services.registerIService(ICJPayPhoneCarrierService::class.java, object : ICJPayPhoneCarrierService {
            override fun getCurrentPhoneCarrier() = "CM"
            override fun getMaskedPhoneInfo(c: OnTTCJPayMaskedPhoneResult) = c.onResult("138****0000", null, null)
            override fun getAuthToken(c: OnTTCJPayAuthTokenResult) = c.onResult("tok", "CM", null, null)
        })
        call(GetPhoneInfoMethod()::handle); assertEquals("1|CM|138****0000|tok", data().join("result", "carrier", "maskPhone", "token"))

        var page: H5ParamBuilder? = null
        services.registerIService(ICJPayH5Service::class.java, object : ICJPayH5Service { override fun startH5(b: H5ParamBuilder) { page = b } })
        call(FacePlusBridge()::handle, "{\"url\":\"https://face\",\"returnUrl\":\"https://back\"}")
        assertEquals("https://face|https://back|" + app.getString(R.string.cj_pay_face_check), page!!.run { "$url|${extendParams["return_url"]}|$title" })
        EventManager.post(CJPayFaceCheckFailEvent(false)); assertNull(ok ?: fail)
        EventManager.post(CJPayConfirmAfterGetFaceDataEvent(true)); assertEquals(0, ok!!["code"])

        CJPayCallBackCenter.getInstance().faceLive = TTCJPayDoFaceLive { _, p, c ->
            c.onResult(JSONObject().put("errorCode", 0).put("ticket", p["ticket"]).put("jsonData", JSONObject().put("sdk_data", "sd")))
        }
        call(FaceVerificationBridge()::handle, "{\"ticket\":\"t1\"}"); assertEquals("0|t1|sd", data().join("code", "ticket", "faceData"))
    }

    @Test
    fun settingsVipOcrAndBioPayment() {
        CJPaySettingsManager.getInstance().settingsData = JSONObject().put("k", "v")
        call(GetSettingsMethod()::handle); assertEquals("v|0", data().getString("k") + "|" + (ok!!["plugins"] as JSONObject).getInt("ocr"))
        var risk = ""
        services.registerIService(ICJPayOCRService::class.java, object : ICJPayOCRService {
            override fun startOCR(c: Context, m: String, a: String, r: String, t: String, rj: String, o: JSONObject, cb: ICJPayServiceRetCallBack) {
                risk = rj; cb.onResult("{\"type\":\"0\",\"result\":\"6222\",\"card_input_type\":2}", null)
            }
            override fun startOCRForIdCard(c: Context, m: String, a: String, s: Int, t: String, rj: String, o: JSONObject, cb: ICJPayServiceRetCallBack) = cb.onResult("3", null)
            override fun startOCRForIdentity(c: Context, m: String, a: String, s: Int, t: String, rj: String, o: JSONObject, cb: ICJPayServiceRetCallBack) {}
        })
        call(GetSettingsMethod()::handle); assertEquals(1, (ok!!["plugins"] as JSONObject).getInt("ocr"))
        call(OcrMethod()::handle, "{\"type\":\"card\",\"did\":\"d9\",\"riskInfoParams\":{\"lat\":\"1\"}}")
        assertEquals(listOf(0, "6222", 2), listOf(ok!!["code"], ok!!["data"], ok!!["type"]))
        assertEquals("1|d9", JSONObject(risk).getJSONObject("risk_str").join("lat", "did"))
        call(OcrMethod()::handle, "{\"type\":\"id_card\"}"); assertEquals(3, ok!!["code"])
        call(OcrMethod()::handle, "{\"type\":\"passport\"}"); assertNull(ok ?: fail)

        CJPaySettingsManager.getInstance().isVip = true
        call(VipInfoMethod()::handle, "{\"from\":\"page\"}"); assertEquals("page|true", data().join("from", "is_vip"))

        var host: JSONObject? = null
        services.registerIService(ICJPayFingerprintService::class.java, object : ICJPayFingerprintService {
            override fun openFingerprint(c: Context, u: String, cb: ICJPayFingerprintSwitchCallback, h: JSONObject, o: String, v: String, i: JSONObject?, s: String) {
                host = h; cb.onResult(true, true, null, 1)
            }
            override fun closeFingerprint(c: Context, u: String, h: JSONObject, cb: ICJPayFingerprintSwitchCallback) = cb.onResult(false, true, "", 2)
        })
        call(SwitchBioPaymentXBridgeMethod()::handle, "{\"open\":\"1\",\"uid\":\"u1\",\"merchantId\":\"m1\"}")
        assertEquals("0|1|" + app.getString(R.string.cj_pay_fingerprint_enable_succeeded_tips), data().join("code", "bioPaymentState", "msg"))
        assertEquals("u1|m1", host!!.join("uid", "merchant_id"))
        call(SwitchBioPaymentXBridgeMethod()::handle, "{\"open\":\"0\"}")
        assertEquals("1|" + app.getString(R.string.cj_pay_fingerprint_disable_failed), data().join("code", "msg"))
    }

    @Test
    fun deviceEncryptLogAndAb() {
        call(DeviceInfoBridge()::handle, "{\"did\":\"d1\",\"aid\":\"a1\"}")
        val dm = activity.resources.displayMetrics
        assertEquals("d1|a1|${dm.widthPixels}*${dm.heightPixels}", data().join("device_id", "aid", "resolution"))

        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        val pub = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)
        call(EncryptBridge()::handle, "{\"data\":\"secret\",\"public_key\":\"$pub\"}")
        val sent = Base64.decode((ok!!["data"] as Map<*, *>)["value"] as String, 0)
        assertEquals("secret", String(Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(2, keys.private) }.doFinal(sent)))
        call(EncryptBridge()::handle, "{\"data\":\"secret\",\"public_key\":\"bad\"}"); assertEquals(1, ok!!["code"])
        call(EncryptBridge()::handle, "{\"public_key\":\"$pub\"}"); assertNull(ok ?: fail)

        call(AlogXBridgeMethod()::handle, "{\"level\":\"ERROR\",\"tag\":\"pay\",\"log\":\"boom\"}")
        assertNull(ok ?: fail); assertEquals(Log.ERROR, ShadowLog.getLogsForTag("pay").single().type)

        ConfigManager.updateFromAppInit(JSONObject("{\"data\":{\"ab_info\":{\"cj_key\":\"b\"}}}"))
        call(AbTestXBridgeMethod()::handle, "{\"ab_setting_key\":\"cj_key\",\"isExposure\":\"0\"}")
        assertEquals("b", data().getString("ab_setting_value")); assertTrue(appLog("cj_pay_ab_exposure").isEmpty())
        call(AbTestXBridgeMethod()::handle, "{\"ab_setting_key\":\"cj_key\"}"); assertEquals(1, appLog("cj_pay_ab_exposure").size)
        call(SendDeviceInfoMethod()::handle, "{\"scene\":\"bind\"}"); assertTrue(appLog("cj_pay_device_info").single().msg.contains("\"scene\":\"bind\""))
    }

    @Test
    fun pageActions() {
        call(CloseCallbackBridge()::handle, "{\"code\":\"0\"}", app); assertFalse(activity.isFinishing)
        call(CloseCallbackBridge()::handle, "{\"code\":\"0\",\"success_desc\":\"done\",\"pay_token\":\"p\"}")
        assertTrue(activity.isFinishing); assertEquals("done", ShadowToast.getTextOfLatestToast())
        assertEquals("0|p", CJPayCallBackCenter.getInstance().r()!!.run { "$code|${callBackInfo["pay_token"]}" })
        call(GoSettingsMethod()::handle); assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        call(OpenAppBySchemeMethod()::handle, "{\"app_scheme\":\"alipays://pay\"}"); assertEquals("alipays://pay", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun chooseAndUploadMedia() {
        call(ChooseMediaBridge()::handle, context = app); assertEquals(1, fail!!["code"])
        call(ChooseMediaBridge()::handle, "{\"source_type\":\"album\"}")
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).nextStartedActivityForResult.intent.action)
        activity.fragmentManager.findFragmentByTag(ChooseMediaHelper.FRAGMENT_TAG).onActivityResult(ChooseMediaHelper.REQUEST_CODE,
            Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
        assertTrue(data().getString("base64").isNotEmpty())

        val base = BackendServer.start()
        BackendServer.setReply("/cj/upload", "{\"uploaded\":true}")
        val file = File.createTempFile("cj", ".bin").apply { writeText("media-bytes") }
        val answers = listOf("/cj/upload", "/cj/none").map { path ->
            call(UploadMediaMethod()::handle, JSONObject().put("file_path", file.path).put("url", base + path).put("header", "{\"X-K\":\"v\"}").toString())
            while (ok == null && fail == null) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
            ok?.get("code") ?: fail!!["code"]
        }
        assertEquals(listOf(0, 404), answers)
        BackendServer.lastRequest("/cj/upload").run { assertEquals("v", headers["X-K"]); assertTrue(body.contains("media-bytes")) }
    }
}
