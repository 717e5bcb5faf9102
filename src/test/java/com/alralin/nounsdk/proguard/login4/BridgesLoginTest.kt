package com.alralin.nounsdk.proguard.login4

import android.view.View
import android.webkit.WebView
import com.alralin.nounsdk.core.home.HomeActivity
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bridge.BridgesPage
import com.alralin.nounsdk.proguard.bridge.BridgesPage.activity
import com.alralin.nounsdk.proguard.bridge.BridgesPage.await
import com.alralin.nounsdk.proguard.bridge.BridgesPage.browser
import com.alralin.nounsdk.proguard.bridge.BridgesPage.call
import com.alralin.nounsdk.proguard.bridge.BridgesPage.callAll
import com.alralin.nounsdk.proguard.bridge.BridgesPage.codeMsg
import com.alralin.nounsdk.proguard.bridge.BridgesPage.data
import com.alralin.nounsdk.proguard.bridge.BridgesPage.event
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport
import com.alralin.nounsdk.proguard.login3.LoginService
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendServer

@RunWith(RobolectricTestRunner::class)
class BridgesLoginTest {
    @Before
    fun setUp() = BridgesPage.start()

    @Test
    fun isLoginAnswersOnceWithTheUser() {
        val out = callAll("nounIsLogin")
        assertEquals(1, out.size)
        assertEquals(0, data(out[0])["is_login"])
        LoginAccountSupport.signIn()
        val answers = callAll("nounIsLogin")
        assertEquals(1, answers.size)
        assertEquals(1, data(answers[0])["is_login"])
        assertEquals(LoginService.getUser()!!.uid, JSONObject(data(answers[0])["user_info"] as String).getLong("uid"))
    }

    @Test
    fun logoutLogsOutAtTheBackendAndLoginStatusChangeReachesEachPageThatAsked() {
        LoginAccountSupport.signIn()
        val activity = activity()
        val asking = WebView(activity)
        val loggingOut = WebView(activity)
        val other = WebView(activity)
        call("nounIsLogin", activity = activity, webView = asking)
        assertEquals(1 to "success", codeMsg(call("nounLogout", activity = activity, webView = loggingOut)))
        assertTrue(BackendServer.lastRequest("/sp/api/login/logout") != null && !LoginService.isLoggedIn())
        for (webView in listOf(asking, loggingOut)) {
            await { event(webView, "nounLoginStatusChange") != null }
            assertEquals(0, event(webView, "nounLoginStatusChange")!!.getInt("is_login"))
        }
        assertNull(event(other, "nounLoginStatusChange"))
        assertEquals(0 to "activity not provided in host", codeMsg(call("nounLogout", activity = null)))
    }

    @Test
    fun loginShowsTheGuideDialogAndAnswersTheUserOrTheFailure() {
        LoginAccountSupport.installWeChat()
        val activity = activity()
        val webView = WebView(activity)
        var answer: Map<String, Any>? = null
        browser.callFromPage(BridgesPage.URL, "nounLogin", JSONObject().put("data", JSONObject().put("style", "normal")),
            activity, webView) { answer = it }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.noun_privacy_root).performClick()
        dialog.findViewById<View>(R.id.noun_btn).performClick()
        LoginAccountSupport.answerWeChat(BaseResp.ErrCode.ERR_OK)
        await { answer != null }
        assertEquals(1, answer!!["code"])
        assertEquals(LoginService.getUser()!!.uid, JSONObject(data(answer!!)["user_info"] as String).getLong("uid"))
        await { event(webView, "nounLoginStatusChange") != null }
        assertEquals(1, event(webView, "nounLoginStatusChange")!!.getInt("is_login"))

        answer = null
        browser.callFromPage(BridgesPage.URL, "nounLogin", JSONObject().put("data", JSONObject().put("style", "withdraw")),
            activity, null) { answer = it }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.noun_iv_close).performClick()
        await { answer != null }
        assertEquals(0, answer!!["code"])
        assertTrue(data(answer!!).containsKey("detail_err_code"))
        assertEquals(0 to "data empty", codeMsg(call("nounLogin", JSONObject())))
    }

    @Test
    fun openSchemaRoutesNounSchemasInsideAndOthersToTheBrowser() {
        val activity = activity()
        fun open(schema: String) = codeMsg(call("nounOpenSchema", activity = activity, params = JSONObject().put("schema", schema)))
        assertEquals(1 to "success", open("sslocal://noun/home?tab=push_page"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivity::class.java.name to "push_page", started.component!!.className to started.getStringExtra("tab"))
        assertEquals(1 to "success", open("https://reward-api.gamma.example/task"))
        assertEquals("https://reward-api.gamma.example/task", browser.opened.last())
        assertEquals(0 to "failed", open("sslocal://noun/unknown"))
        assertEquals(0 to "failed", open(""))
    }
}
