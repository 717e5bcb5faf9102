/*
 * Drives each CJPay bridge method's handle(context, params, callback) directly and checks what
 * reaches the callback, first with no plug-in services and then with fakes registered in
 * CJPayServiceManager. call clears ok and fail, runs the handler, then idles the main looper so
 * work the bridge posted there finishes before the asserts. serve records each interface it
 * registers so tearDown can unregister it. tearDown also clears the face-live hook and the
 * settings data, because these singletons outlive a test.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.config2.ConfigManager
import com.alralin.nounsdk.proguard.core.CJPayCallBackCenter
import com.alralin.nounsdk.proguard.event.EventManager
import com.alralin.nounsdk.proguard.jsb.media.ChooseMediaHelper
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport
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

@RunWith(RobolectricTestRunner::class)
class CJPayBridgesTest {
    /**
     * Started through setup() so bridges that need a live Activity get one; app is the plain
     * application context for cases that must not be an Activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val app: Context = RuntimeEnvironment.getApplication()
    private val served = mutableListOf<Class<Any>>()
    /**
     * ok and fail hold the last success and fail payloads; assertNull(ok ?: fail) means the
     * handler answered neither way.
     */
    private var ok: Map<String, Any?>? = null
    private var fail: Map<String, Any?>? = null
    private val cb = object : ICJPayXBridgeCallback {
        override fun success(data: Map<String, Any?>) { ok = data }
        override fun fail(data: Map<String, Any?>) { fail = data }
    }

    @After
    fun tearDown() {
        // Registering null removes the entry, so fakes from one test do not leak into the next.
        served.forEach { CJPayServiceManager.getInstance().registerIService(it, null) }
        CJPayCallBackCenter.getInstance().faceLive = null
        CJPaySettingsManager.getInstance().settingsData = null
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> serve(type: Class<T>, service: T) {
        // The unchecked cast only lets classes of different T share one list, which is used solely
        // for unregistering.
        CJPayServiceManager.getInstance().registerIService(type, service); served += type as Class<Any>
    }

    private fun call(handle: (Context, JSONObject, ICJPayXBridgeCallback) -> Unit, params: String = "{}", context: Context = activity) {
        ok = null; fail = null
        handle(context, JSONObject(params), cb)
        // Runs everything queued on the main looper, so answers the bridge posts there are in ok
        // or fail before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Throws if success was never called or its "data" entry is not a JSONObject.
     */
    private fun data() = ok!!["data"] as JSONObject
    /**
     * optString gives "" for a missing key, so an absent field shows as an empty segment, e.g.
     * "0||x".
     */
    private fun JSONObject.join(vararg keys: String) = keys.joinToString("|") { optString(it) }
    /**
     * ShadowLog keeps every Log call; AppLog events are matched by their message starting with the
     * event name.
     */
    private fun appLog(event: String) = ShadowLog.getLogsForTag("AppLog").filter { it.msg.startsWith(event) }

    @Test
    fun servicesAbsent() {
        // Without services: the Alipay auth fails with an empty map, signing and OCR answer
        // nothing, FacePlus fails for lack of a page service, and phone info fails with result
        // "0".
        call(AuthAlipayXBridgeMethod()::handle, "{\"infoStr\":\"x\"}"); assertEquals(emptyMap<String, Any>(), fail)
        call(SignAlipayMethod()::handle); assertNull(ok ?: fail)
        call(OcrMethod()::handle, "{\"type\":\"card\"}"); assertNull(ok ?: fail)
        call(FacePlusBridge()::handle, "{\"url\":\"https://face\"}"); assertEquals("loadUrl is null", fail!!["errorMsg"])
        call(GetPhoneInfoMethod()::handle); assertEquals("0", (fail!!["data"] as JSONObject).getString("result"))
        // settingsData is null here (tearDown clears it), so GetSettings is expected to fail with
        // an empty map.
        call(GetSettingsMethod()::handle); assertEquals(emptyMap<String, Any>(), fail)
        call(SwitchBioPaymentXBridgeMethod()::handle, "{\"open\":\"1\"}"); assertEquals(emptyMap<String, Any>(), fail)
    }

    @Test
    fun alipayPhoneAndFaceServices() {
        serve(ICJPayAliPaymentService::class.java, object : ICJPayAliPaymentService {
            // Echoes infoStr back as auth_code, so the test sees the bridge pass it through.
            override fun authAlipay(a: Activity, i: String, l: Boolean, c: TTCJPayAlipayAuthCallback) = c.onAuthResult(mapOf("auth_code" to i))
            // Replies code 0 with "appId/merchantId/sign_params", so "0|a/m/s" at the next call
            // proves each param reached its argument.
            override fun independentSign(a: Activity?, s: String, p: String, m: String, c: ICJPayAliPaymentService.OnSignResultCallback) = c.onResult(0, "$p/$m/$s")
        })
        call(AuthAlipayXBridgeMethod()::handle, "{\"infoStr\":\"abc\"}"); assertEquals("abc", data().getString("auth_code"))
        call(SignAlipayMethod()::handle, "{\"appId\":\"a\",\"merchantId\":\"m\",\"sign_params\":\"s\"}"); assertEquals("0|a/m/s", data().join("code", "msg"))
        serve(ICJPayPhoneCarrierService::class.java, object : ICJPayPhoneCarrierService {
            override fun getCurrentPhoneCarrier() = "CM"
            override fun getMaskedPhoneInfo(c: OnTTCJPayMaskedPhoneResult) = c.onResult("138****0000", null, null)
            override fun getAuthToken(c: OnTTCJPayAuthTokenResult) = c.onResult("tok", "CM", null, null)
        })
        // With a carrier service the result turns from "0" to "1" and carries the carrier, the
        // masked phone and the token.
        call(GetPhoneInfoMethod()::handle); assertEquals("1|CM|138****0000|tok", data().join("result", "carrier", "maskPhone", "token"))

        var page: H5ParamBuilder? = null
        // Captures the page parameters instead of opening anything.
        serve(ICJPayH5Service::class.java, ICJPayH5Service { page = it })
        call(FacePlusBridge()::handle, "{\"url\":\"https://face\",\"returnUrl\":\"https://back\"}")
        // Expects url as the page URL, returnUrl stored under extendParams["return_url"], and the
        // face-check string as title.
        assertEquals("https://face|https://back|" + app.getString(R.string.cj_pay_face_check), page!!.run { "$url|${extendParams["return_url"]}|$title" })
        // ok and fail were cleared by the call at 172, so this null check covers both the page
        // opening and the fail event: neither answers the bridge.
        EventManager.post(CJPayFaceCheckFailEvent(false)); assertNull(ok ?: fail)
        // Only the confirm event completes the FacePlus call, with code 0.
        EventManager.post(CJPayConfirmAfterGetFaceDataEvent(true)); assertEquals(0, ok!!["code"])
        // The hook echoes the ticket and nests sdk_data under jsonData; the bridge is expected to
        // hand it back flattened as faceData.
        CJPayCallBackCenter.getInstance().faceLive = TTCJPayDoFaceLive { _, p, c ->
            c.onResult(JSONObject().put("errorCode", 0).put("ticket", p["ticket"]).put("jsonData", JSONObject().put("sdk_data", "sd")))
        }
        call(FaceVerificationBridge()::handle, "{\"ticket\":\"t1\"}"); assertEquals("0|t1|sd", data().join("code", "ticket", "faceData"))
    }

    @Test
    fun settingsVipOcrAndBioPayment() {
        // With settingsData set, GetSettings returns it as data; the OCR service is registered
        // before the call, so plugins.ocr is expected as 1.
        CJPaySettingsManager.getInstance().settingsData = JSONObject().put("k", "v")
        serve(ICJPayOCRService::class.java, object : ICJPayOCRService {
            override fun startOCR(c: Context, m: String, a: String, r: String, t: String, j: String, o: JSONObject, b: ICJPayServiceRetCallBack) =
                b.onResult("{\"type\":\"0\",\"result\":\"6222\",\"card_input_type\":2}", null)
            // For id_card the string "3" becomes code 3.
            override fun startOCRForIdCard(c: Context, m: String, a: String, s: Int, t: String, j: String, o: JSONObject, b: ICJPayServiceRetCallBack) = b.onResult("3", null)
            // Never answers; no call here reaches it.
            override fun startOCRForIdentity(c: Context, m: String, a: String, s: Int, t: String, j: String, o: JSONObject, b: ICJPayServiceRetCallBack) {}
        })
        call(GetSettingsMethod()::handle); assertEquals("v|1", data().getString("k") + "|" + (ok!!["plugins"] as JSONObject).getInt("ocr"))
        call(OcrMethod()::handle, "{\"type\":\"card\"}"); assertEquals(listOf(0, "6222", 2), listOf(ok!!["code"], ok!!["data"], ok!!["type"]))
        call(OcrMethod()::handle, "{\"type\":\"id_card\"}"); assertEquals(3, ok!!["code"])
        CJPaySettingsManager.getInstance().isVip = true
        call(VipInfoMethod()::handle, "{\"from\":\"page\"}"); assertEquals("page|true", data().join("from", "is_vip"))

        var host: JSONObject? = null
        serve(ICJPayFingerprintService::class.java, object : ICJPayFingerprintService {
            override fun openFingerprint(c: Context, u: String, b: ICJPayFingerprintSwitchCallback, h: JSONObject, o: String, v: String, i: JSONObject?, s: String) {
                // Records the host JSON it was given, so 206 can check uid and merchantId arrive
                // as uid and merchant_id.
                host = h; b.onResult(true, true, null, 1)
            }
            override fun closeFingerprint(c: Context, u: String, h: JSONObject, b: ICJPayFingerprintSwitchCallback) = b.onResult(false, true, "", 2)
        })
        call(SwitchBioPaymentXBridgeMethod()::handle, "{\"open\":\"1\",\"uid\":\"u1\",\"merchantId\":\"m1\"}")
        // For the open reply (true, true, null, 1) the bridge is expected to answer code 0,
        // bioPaymentState 1 and the enable-succeeded tip.
        assertEquals("0|1|" + app.getString(R.string.cj_pay_fingerprint_enable_succeeded_tips), data().join("code", "bioPaymentState", "msg"))
        assertEquals("u1|m1", host!!.join("uid", "merchant_id"))
        call(SwitchBioPaymentXBridgeMethod()::handle, "{\"open\":\"0\"}")
        // For the close reply (false, true, "", 2) it is expected to answer code 1 with the
        // disable-failed text.
        assertEquals("1|" + app.getString(R.string.cj_pay_fingerprint_disable_failed), data().join("code", "msg"))
    }

    @Test
    fun deviceEncryptLogAndAb() {
        call(DeviceInfoBridge()::handle, "{\"did\":\"d1\",\"aid\":\"a1\"}")
        val dm = app.resources.displayMetrics
        // resolution is width*height of the display, e.g. "1080*1920" when the metrics are 1080 by
        // 1920.
        assertEquals("d1|a1|${dm.widthPixels}*${dm.heightPixels}", data().join("device_id", "aid", "resolution"))
        // A fresh RSA key; its X.509 encoding is Base64 with NO_WRAP so no line breaks end up
        // inside the JSON string.
        val key = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair().public
        val pub = Base64.encodeToString(key.encoded, Base64.NO_WRAP)
        call(EncryptBridge()::handle, "{\"data\":\"secret\",\"public_key\":\"$pub\"}")
        // A usable key answers success with code 0 and a non-empty value. A bad key still answers
        // success, but with code 1. A missing data field answers nothing.
        assertEquals(0, ok!!["code"]); assertTrue(((ok!!["data"] as Map<*, *>)["value"] as String).isNotEmpty())
        call(EncryptBridge()::handle, "{\"data\":\"secret\",\"public_key\":\"bad\"}"); assertEquals(1, ok!!["code"])
        call(EncryptBridge()::handle, "{\"public_key\":\"$pub\"}"); assertNull(ok ?: fail)
        call(AlogXBridgeMethod()::handle, "{\"level\":\"ERROR\",\"tag\":\"pay\",\"log\":\"boom\"}")
        // Level "ERROR" is expected at priority 6, which is android.util.Log.ERROR, under the
        // given tag.
        assertNull(ok ?: fail); assertEquals(6, ShadowLog.getLogsForTag("pay").single().type)
        // The A/B values come from ab_info under data in the app-init reply; reading one is
        // expected to log a single exposure event.
        ConfigManager.updateFromAppInit(JSONObject("{\"data\":{\"ab_info\":{\"cj_key\":\"b\"}}}"))
        call(AbTestXBridgeMethod()::handle, "{\"ab_setting_key\":\"cj_key\"}")
        assertEquals("b", data().getString("ab_setting_value")); assertEquals(1, appLog("cj_pay_ab_exposure").size)
        // The device-info event is expected to carry the scene from the params.
        call(SendDeviceInfoMethod()::handle, "{\"scene\":\"bind\"}"); assertTrue(appLog("cj_pay_device_info").single().msg.contains("\"scene\":\"bind\""))
    }

    @Test
    fun pageActions() {
        call(CloseCallbackBridge()::handle, "{\"code\":\"0\",\"success_desc\":\"done\",\"pay_token\":\"p\"}")
        // Expects the host to finish and success_desc to be toasted.
        assertTrue(activity.isFinishing); assertEquals("done", ShadowToast.getTextOfLatestToast())
        assertEquals("0|p", CJPayCallBackCenter.getInstance().r()!!.run { "$code|${callBackInfo["pay_token"]}" })
        // nextStartedActivity removes the intent it returns, so the next line sees the scheme
        // intent, not this one.
        call(GoSettingsMethod()::handle); assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        call(OpenAppBySchemeMethod()::handle, "{\"app_scheme\":\"alipays://pay\"}"); assertEquals("alipays://pay", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun chooseAndUploadMedia() {
        // From the application context, which is no Activity, choosing media fails with code 1.
        call(ChooseMediaBridge()::handle, context = app); assertEquals(1, fail!!["code"])
        call(ChooseMediaBridge()::handle, "{\"source_type\":\"album\"}")
        // The bridge leaves a helper fragment on the activity; the test feeds it a RESULT_OK
        // intent with a 4x4 bitmap directly, and a Base64 string is expected back.
        activity.fragmentManager.findFragmentByTag(ChooseMediaHelper.FRAGMENT_TAG).onActivityResult(ChooseMediaHelper.REQUEST_CODE,
            Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
        assertTrue(data().getString("base64").isNotEmpty())

        // start() returns the stub server's base URL, which the upload URLs are built on.
        val base = BackendServer.start()
        // Only /cj/upload has a reply, so /cj/none is expected to come back as code 404.
        BackendServer.setReply("/cj/upload", "{}")
        val file = File.createTempFile("cjpay", ".bin").apply { writeText("media-bytes") }
        val answers = listOf("/cj/upload", "/cj/none").map { path ->
            call(UploadMediaMethod()::handle, JSONObject().put("file_path", file.path).put("url", base + path).toString())
            // The upload answers off the main thread, so this waits until either callback has
            // fired.
            LoginAccountSupport.await { ok != null || fail != null }
            ok?.get("code") ?: fail!!["code"]
        }
        assertEquals(listOf(0, 404), answers)
        // The recorded request body must contain the file's text, showing the file itself was
        // sent.
        assertTrue(BackendServer.lastRequest("/cj/upload").body.contains("media-bytes"))
    }
}
