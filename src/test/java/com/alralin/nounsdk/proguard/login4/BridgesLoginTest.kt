/*
 * Checks the login-related bridge methods through BridgesPage: nounIsLogin, nounLogout, nounLogin
 * and nounOpenSchema, plus the nounLoginStatusChange event pushed to web views. Each answer is a
 * map whose code and data the helpers unpack. uid parses the user_info JSON string inside data,
 * and loginState waits for the status-change event delivered to one given web view.
 */
package com.alralin.nounsdk.proguard.login4

import android.view.View
import android.webkit.WebView
import com.alralin.nounsdk.core.home.HomeActivity
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bridge.BridgesPage as Page
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport
import com.alralin.nounsdk.proguard.login3.LoginService
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.json.JSONObject
import org.junit.Assert.*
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
    fun setUp() = Page.start()

    private fun uid(answer: Map<String, Any>) = JSONObject(Page.data(answer)["user_info"] as String).getLong("uid")

    /**
     * The event is delivered later, so this waits for it before reading is_login from it.
     */
    private fun loginState(webView: WebView): Int {
        Page.await { Page.event(webView, "nounLoginStatusChange") != null }
        return Page.event(webView, "nounLoginStatusChange")!!.getInt("is_login")
    }

    @Test
    fun isLoginAnswersOnceWithTheUser() {
        // callAll collects every answer, so a one-element list proves the method answered exactly
        // once.
        val out = Page.callAll("nounIsLogin", JSONObject())
        assertEquals(listOf(0), out.map { Page.data(it)["is_login"] })
        LoginAccountSupport.signIn()
        val answers = Page.callAll("nounIsLogin", JSONObject())
        assertEquals(listOf(1), answers.map { Page.data(it)["is_login"] })
        assertEquals(LoginService.getUser()!!.uid, uid(answers[0]))
    }

    @Test
    fun logoutLogsOutAtTheBackendAndLoginStatusChangeReachesEachPageThatAsked() {
        LoginAccountSupport.signIn()
        val activity = Page.activity()
        // asking subscribes by calling nounIsLogin and loggingOut by calling nounLogout. other
        // calls nothing, so it must get no status-change event.
        val (asking, loggingOut, other) = List(3) { WebView(activity) }
        Page.call("nounIsLogin", activity = activity, webView = asking)
        assertEquals(1 to "success", Page.codeMsg(Page.call("nounLogout", activity = activity, webView = loggingOut)))
        assertTrue(BackendServer.lastRequest("/sp/api/login/logout") != null && !LoginService.isLoggedIn())
        assertEquals(listOf(0, 0), listOf(loginState(asking), loginState(loggingOut)))
        assertNull(Page.event(other, "nounLoginStatusChange"))
    }

    @Test
    fun loginShowsTheGuideDialogAndAnswersTheUserOrTheFailure() {
        LoginAccountSupport.installWeChat()
        val activity = Page.activity()
        val webView = WebView(activity)
        var answer: Map<String, Any>? = null
        fun login(style: String, webView: WebView?) = Page.browser.callFromPage(Page.URL, "nounLogin",
            JSONObject().put("data", JSONObject().put("style", style)), activity, webView) { answer = it }
        // After consent and a successful WeChat answer, the page gets code 1 with the user's uid,
        // and its web view receives is_login 1.
        login("normal", webView)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.noun_privacy_root).performClick()
        dialog.findViewById<View>(R.id.noun_btn).performClick()
        LoginAccountSupport.answerWeChat(BaseResp.ErrCode.ERR_OK)
        Page.await { answer != null }
        assertEquals(1 to LoginService.getUser()!!.uid, answer!!["code"] to uid(answer!!))
        assertEquals(1, loginState(webView))

        answer = null
        // No web view is passed here; closing the guide dialog answers code 0 with a
        // detail_err_code in data.
        login("withdraw", null)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.noun_iv_close).performClick()
        Page.await { answer != null }
        assertEquals(0 to true, answer!!["code"] to Page.data(answer!!).containsKey("detail_err_code"))
        // A call without a data object fails at once with "data empty".
        assertEquals(0 to "data empty", Page.codeMsg(Page.call("nounLogin", JSONObject())))
    }

    @Test
    fun openSchemaRoutesNounSchemasInsideAndOthersToTheBrowser() {
        val activity = Page.activity()
        fun open(schema: String) = Page.codeMsg(Page.callAll("nounOpenSchema", JSONObject().put("schema", schema), activity)[0])
        // A noun schema starts HomeActivity inside the app and passes the tab query parameter
        // along as an extra.
        assertEquals(1 to "success", open("sslocal://noun/home?tab=push_page"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivity::class.java.name to "push_page", started.component!!.className to started.getStringExtra("tab"))
        // Any other URL goes to the bridge browser unchanged.
        assertEquals(1 to "success", open("https://reward-api.gamma.example/task"))
        assertEquals("https://reward-api.gamma.example/task", Page.browser.opened.last())
        // An unknown noun path and an empty schema both fail.
        assertEquals(listOf(0 to "failed", 0 to "failed"), listOf(open("sslocal://noun/unknown"), open("")))
    }
}
