package com.alralin.nounsdk.proguard.bridge

import android.webkit.WebView
import com.alralin.nounsdk.api.utils.ApiSp
import com.alralin.nounsdk.proguard.bridge.BridgesPage.activity
import com.alralin.nounsdk.proguard.bridge.BridgesPage.await
import com.alralin.nounsdk.proguard.bridge.BridgesPage.browser
import com.alralin.nounsdk.proguard.bridge.BridgesPage.call
import com.alralin.nounsdk.proguard.bridge.BridgesPage.codeMsg
import com.alralin.nounsdk.proguard.bridge.BridgesPage.data
import com.alralin.nounsdk.proguard.bridge.BridgesPage.event
import com.alralin.nounsdk.proguard.config2.BootSettingsManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendServer

@RunWith(RobolectricTestRunner::class)
class BridgesTest {
    @Before
    fun setUp() = BridgesPage.start()

    @Test
    fun sixRewardHostsGetTheSixteenMethodsAndTwoEvents() {
        val hosts = setOf("boe-sp-api.alpha.example", "sp-api.alpha.example", "sp-api.beta.example",
            "boe-sp-api.beta.example", "reward-api.gamma.example", "boe-reward-api.alpha.example")
        assertEquals(hosts, browser.configs.keys)
        for (config in browser.configs.values) {
            assertEquals(16, config.methods.map { it.newInstance().name }.toSet().size)
            assertEquals(setOf("nounLoginStatusChange", "nounRewardChange"), config.events)
        }
        assertFalse(browser.callFromPage("https://other.example/p", "nounClose", JSONObject(), null, null) {})
    }

    @Test
    fun closeAnswersThenFinishesThePage() {
        val activity = activity()
        assertEquals(1 to "browser close", codeMsg(call("nounClose", activity = activity)))
        assertTrue(activity.isFinishing)
        assertEquals(0 to "activity not provided in host", codeMsg(call("nounClose", activity = null)))
    }

    @Test
    fun commonParamsCarryPackageVersionHomeTabsAndBootSettings() {
        var loaded = false
        BootSettingsManager.loadAndFetchSettings(object : com.alralin.nounsdk.proguard.config2.SettingsCallback {
            override fun onSuccess() { loaded = true }
            override fun onFailure(code: Int, message: String?) {}
        })
        await { loaded }
        val data = data(call("nounCommonParams"))
        assertEquals(activity().packageName, data["package"])
        assertEquals("1033" to "1.0.3.3", data["alralin_short_play_version_code"] to data["alralin_short_play_version_name"])
        val tabs = JSONObject(data["home"] as String).getJSONArray("tabs")
        assertEquals(BootSettingsManager.setting.tabConfig.tabs.map { it.key }, List(tabs.length()) { tabs.getString(it) })
        assertTrue(tabs.length() > 0)
        assertEquals(BootSettingsManager.settingsJson, data["noun_boot"])
        assertEquals(0 to "activity not provided in host", codeMsg(call("nounCommonParams", activity = null)))
    }

    @Test
    fun getSwitchAnswersEachKeyFromItsOwnSettingAndRejectsOthers() {
        ApiSp.getInstance("").put("personal_dp", false)
        ApiSp.getInstance("").put("personal_ad", true)
        fun state(key: String) = data(call("nounGetSwitch", JSONObject().put("key", key)))["state"]
        assertEquals(false to true, state("personal_dp") to state("personal_ad"))
        for (on in listOf(false, true)) {
            call("nounDramaDetailAutoConsume", JSONObject().put("state", on))
            assertEquals(on, state("auto_unlock_consume"))
        }
        for (data in listOf(JSONObject().put("key", "other"), JSONObject(), null)) {
            assertEquals(0 to "data empty", codeMsg(call("nounGetSwitch", data)))
        }
    }

    @Test
    fun queryRewardAnswersTheWalletAndRewardChangeReachesEachPageThatAsked() {
        val activity = activity()
        val asked = listOf(WebView(activity), WebView(activity))
        val other = WebView(activity)
        earnTimerRedPacket()
        val answers = asked.map { call("nounQueryReward", activity = activity, webView = it) }
        val reward = data(answers.last())
        assertTrue((reward["gold"] as Int) > 0 && (reward["rmb"] as Int) > 0)
        for (webView in asked) {
            await { event(webView, "nounRewardChange") != null }
            val detail = event(webView, "nounRewardChange")!!
            assertEquals(reward["gold"] to reward["rmb"], detail.getInt("gold") to detail.getInt("rmb"))
        }
        assertNull(event(other, "nounRewardChange"))

        BackendServer.setReply("/reward/customer/take_cash/page", "{\"code\":10086,\"message\":\"busy\"}")
        val failed = call("nounQueryReward")
        assertEquals(0, failed["code"])
        assertEquals(10086, data(failed)["detail_err_code"])
    }

    private fun earnTimerRedPacket() = network("POST", "/reward/customer/tasks/done", JSONObject().put("task_key", "timer_redpack"))

    private fun network(method: String, path: String, params: JSONObject, type: String = "") =
        call("nounRequestNetwork", JSONObject().put("method", method).put("url", BackendServer.start() + path)
            .put("params", params.toString()).put("body_content_type", type)
            .put("header", JSONObject().put("X-Page", "reward").toString()))

    @Test
    fun requestNetworkSendsGetAndPostAndReportsFailures() {
        val get = data(network("GET", "/sp/api/init/boot_settings", JSONObject().put("req_type", "privacy")))
        assertEquals(200 to "success", get["error_code"] to get["error_message"])
        assertTrue((get["res_data"] as JSONObject).getJSONObject("data").has("policy_config"))
        val header = get["res_header"] as JSONObject
        assertTrue(header.keys().asSequence().any { header.getString(it).startsWith("application/json") })
        val seen = BackendServer.lastRequest("/sp/api/init/boot_settings")!!
        assertEquals(listOf("GET", "privacy", "reward"), listOf(seen.method, seen.query["req_type"], seen.headers["X-Page"]))

        for ((type, body) in listOf("application/json" to "{\"trade_no\":\"T404\"}", "" to "trade_no=T404")) {
            val post = data(network("POST", "/sp/api/combo/query_order", JSONObject().put("trade_no", "T404"), type))
            assertEquals(30002, (post["res_data"] as JSONObject).getInt("code"))
            val posted = BackendServer.lastRequest("/sp/api/combo/query_order")!!
            assertEquals("POST" to body, posted.method to posted.body)
        }

        val failed = network("GET", "/no/such/path", JSONObject())
        assertEquals(0 to "request failed", codeMsg(failed))
        assertEquals(404, data(failed)["error_code"])
    }
}
