/*
 * Checks the reward page's bridge methods through BridgesPage: closing, common parameters,
 * switches, wallet queries with pushed change events, and proxied network requests. setUp starts
 * the page before each test; each test then sends calls and reads the code, msg and data of the
 * answers. In these answers code 1 marks success and 0 marks failure with a message. The network
 * checks talk to the local BackendServer stub, whose lastRequest shows what the bridge actually
 * sent.
 */
package com.alralin.nounsdk.proguard.bridge

import android.webkit.WebView
import com.alralin.nounsdk.api.utils.ApiSp
import com.alralin.nounsdk.proguard.bridge.BridgesPage as Page
import com.alralin.nounsdk.proguard.config2.AutoConsumeConfig
import com.alralin.nounsdk.proguard.config2.BootSettingsManager
import com.alralin.nounsdk.proguard.config2.SettingsCallback
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendServer

@RunWith(RobolectricTestRunner::class)
class BridgesTest {
    @Before
    fun setUp() = Page.start()

    @Test
    fun closeAnswersThenFinishesThePage() {
        val activity = Page.activity()
        // When an activity is provided, it is finishing after the answer. Without one, the bridge
        // still answers, but with code 0.
        assertEquals(1 to "browser close", Page.codeMsg(Page.call("nounClose", activity = activity)))
        assertTrue(activity.isFinishing)
        assertEquals(0 to "activity not provided in host", Page.codeMsg(Page.call("nounClose", activity = null)))
    }

    @Test
    fun commonParamsCarryPackageVersionHomeTabsAndBootSettings() {
        // Boot settings are loaded first so that nounCommonParams has settingsJson to hand back
        // under noun_boot.
        var loaded = false
        BootSettingsManager.loadAndFetchSettings(object : SettingsCallback {
            override fun onSuccess() { loaded = true }
            override fun onFailure(code: Int, message: String?) {}
        })
        Page.await { loaded }
        val data = Page.data(Page.call("nounCommonParams"))
        // The version code and name are compared as strings, so the bridge hands them over as
        // text.
        assertEquals(listOf(Page.activity().packageName, "1033", "1.0.3.3", BootSettingsManager.settingsJson),
            listOf("package", "alralin_short_play_version_code", "alralin_short_play_version_name", "noun_boot").map { data[it] })
        val tabs = JSONObject(data["home"] as String).getJSONArray("tabs")
        // Tab keys come back inside a JSON string under home, in the same order as the boot tab
        // config.
        assertEquals(BootSettingsManager.setting.tabConfig.tabs.map { it.key }, List(tabs.length()) { tabs.getString(it) })
        assertTrue(tabs.length() > 0)
    }

    @Test
    fun getSwitchAnswersEachKeyAndAutoConsumeSetsTheFlagThePaidUnlockReads() {
        // The two keys get opposite values, so answers mixed up between them would fail.
        ApiSp.getInstance("").put("personal_dp", false)
        ApiSp.getInstance("").put("personal_ad", true)
        fun state(key: String) = Page.data(Page.call("nounGetSwitch", JSONObject().put("key", key)))["state"]
        assertEquals(false to true, state("personal_dp") to state("personal_ad"))
        // The flag is set off and then on, and each state is read both through nounGetSwitch and
        // through AutoConsumeConfig.
        for (on in listOf(false, true)) {
            assertEquals(1, Page.call("nounDramaDetailAutoConsume", JSONObject().put("state", on))["code"])
            assertEquals(on to on, state("auto_unlock_consume") to AutoConsumeConfig.isEnabled())
        }
        assertEquals(0 to "data empty", Page.codeMsg(Page.call("nounDramaDetailAutoConsume", JSONObject())))
        // An unknown key, a data object without a key, and no data at all each answer "data
        // empty".
        for (data in listOf(JSONObject().put("key", "other"), JSONObject(), null)) {
            assertEquals(0 to "data empty", Page.codeMsg(Page.call("nounGetSwitch", data)))
        }
    }

    @Test
    fun queryRewardAnswersTheWalletAndRewardChangeReachesEachPageThatAsked() {
        val activity = Page.activity()
        val asked = listOf(WebView(activity), WebView(activity))
        val other = WebView(activity)
        // Completing the timer_redpack task through the network bridge lets the wallet check below
        // expect gold and rmb above zero.
        network("POST", "/reward/customer/tasks/done", JSONObject().put("task_key", "timer_redpack"))
        // Both asked pages send nounQueryReward. The data of the last answer is the wallet that
        // the pushed events must match.
        val reward = Page.data(asked.map { Page.call("nounQueryReward", activity = activity, webView = it) }.last())
        assertTrue((reward["gold"] as Int) > 0 && (reward["rmb"] as Int) > 0)
        for (webView in asked) {
            Page.await { Page.event(webView, "nounRewardChange") != null }
            val sent = Page.event(webView, "nounRewardChange")!!
            assertEquals(reward["gold"] to reward["rmb"], sent.getInt("gold") to sent.getInt("rmb"))
        }
        // A web view that never asked gets no nounRewardChange event.
        assertNull(Page.event(other, "nounRewardChange"))

        // With the take_cash page reply forced to code 10086, the bridge answers 0 and passes
        // 10086 on as detail_err_code.
        BackendServer.setReply("/reward/customer/take_cash/page", "{\"code\":10086,\"message\":\"busy\"}")
        val failed = Page.call("nounQueryReward")
        assertEquals(0 to 10086, failed["code"] to Page.data(failed)["detail_err_code"])
    }

    /**
     * Proxies a request through nounRequestNetwork. params and header go as JSON text, and type is
     * the body content type, empty by default.
     */
    private fun network(method: String, path: String, params: JSONObject, type: String = "") =
        Page.call("nounRequestNetwork", JSONObject().put("method", method).put("url", BackendServer.start() + path)
            .put("params", params.toString()).put("body_content_type", type)
            .put("header", JSONObject().put("X-Page", "reward").toString()))

    @Test
    fun requestNetworkSendsGetAndPostAndReportsFailures() {
        // The GET's params reach the backend as the query, so req_type shows in seen.query next to
        // the X-Page header.
        val get = Page.data(network("GET", "/sp/api/init/boot_settings", JSONObject().put("req_type", "privacy")))
        assertEquals(200 to "success", get["error_code"] to get["error_message"])
        assertTrue((get["res_data"] as JSONObject).getJSONObject("data").has("policy_config"))
        // The slash is matched as \/ because JSONObject.toString escapes slashes.
        assertTrue((get["res_header"] as JSONObject).toString().contains("application\\/json"))
        val seen = BackendServer.lastRequest("/sp/api/init/boot_settings")!!
        assertEquals(listOf("GET", "privacy", "reward"), listOf(seen.method, seen.query["req_type"], seen.headers["X-Page"]))

        // The same POST is sent with a JSON content type and with none. The body is JSON in the
        // first case and form-encoded in the second.
        for ((type, body) in listOf("application/json" to "{\"trade_no\":\"T404\"}", "" to "trade_no=T404")) {
            val post = Page.data(network("POST", "/sp/api/combo/query_order", JSONObject().put("trade_no", "T404"), type))
            assertEquals(30002, (post["res_data"] as JSONObject).getInt("code"))
            val posted = BackendServer.lastRequest("/sp/api/combo/query_order")!!
            assertEquals("POST" to body, posted.method to posted.body)
        }

        // An unknown path answers 0 with "request failed", and the HTTP status 404 is in
        // data.error_code.
        val failed = network("GET", "/no/such/path", JSONObject())
        assertEquals(listOf(0, "request failed", 404), listOf(failed["code"], failed["msg"], Page.data(failed)["error_code"]))

        // A host other than the SDK's backend is not asked.
        val other = Page.call("nounRequestNetwork", JSONObject().put("method", "GET")
            .put("url", BackendServer.start().replace("127.0.0.1", "localhost") + "/sp/api/init/boot_settings"))
        assertEquals(0 to "url not allowed", Page.codeMsg(other))
    }
}
