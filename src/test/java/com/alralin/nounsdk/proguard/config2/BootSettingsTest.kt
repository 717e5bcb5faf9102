/*
 * Tests BootSettingsManager and InitApi against the BackendServer stub. Cached boot settings are
 * used at once, then replaced by the fetched ones and stored back, and the guest user in the reply
 * becomes the secondary user whose token later requests carry. Failing replies keep the previous
 * setting and report code -1. setUp starts and resets the stub, sets ApiContext and clears the
 * token, so each test begins with default replies and no token.
 */
package com.alralin.nounsdk.proguard.config2

import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.api.utils.ApiSp
import com.alralin.nounsdk.awaitMain
import com.alralin.nounsdk.proguard.device.RanIdProvider
import com.alralin.nounsdk.proguard.net.ApiClient
import com.alralin.nounsdk.proguard.net.ApiResponse
import com.alralin.nounsdk.proguard.oaid.OaidHolder
import com.alralin.nounsdk.proguard.session.TokenStore
import com.alralin.nounsdk.proguard.session.UserInfoStore
import com.bytedance.applog.AppLog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.BackendServer

@RunWith(RobolectricTestRunner::class)
class BootSettingsTest {
    private val path = "/sp/api/init/boot_settings"

    @Before
    fun setUp() {
        BackendServer.start()
        BackendServer.reset()
        ApiContext.context = RuntimeEnvironment.getApplication()
        TokenStore.clearToken()
    }

    /** started runs right after the call, while the fetch is out. */
    private fun fetch(started: () -> Unit = {}): String {
        var answer: String? = null
        BootSettingsManager.loadAndFetchSettings(object : SettingsCallback {
            override fun onSuccess() {
                answer = "ok"
            }

            override fun onFailure(code: Int, message: String?) {
                answer = "fail $code $message"
            }
        })
        started()
        awaitMain { answer != null }
        return answer!!
    }

    @Test
    fun cachedThenFetchedSettingsAndUserHandedOn() {
        ApiSp.getInstance("").put("noun_boot_settings_data", """{"app_type":2,"guide_settings":{"skip_home_guide":true}}""")
        var cached: NounBootSettingsEntity? = null
        // The started hook reads setting while the fetch is still out, so it sees the cached
        // value: appType 2 with skip_home_guide.
        assertEquals("ok", fetch { cached = BootSettingsManager.setting })
        assertEquals(2, cached!!.appType)
        assertTrue(cached!!.guideSettings.skipHomeGuide)

        // What HomeActivity and the detail screen read comes from the backend's reply.
        val setting = BootSettingsManager.setting
        assertEquals(1, setting.appType)
        assertFalse(setting.guideSettings.skipHomeGuide)
        assertEquals(listOf("home_page", "push_page", "profile_page", "money_page"), setting.tabConfig.tabs.map { it.key })
        assertEquals("home_page", setting.tabConfig.defaultTab)
        assertEquals("normal", setting.appConfig.launchLoginStyle)
        // The fetched JSON is written back under the same key the cache was read from.
        assertEquals(BootSettingsManager.settingsJson, ApiSp.getInstance("").getString("noun_boot_settings_data"))

        // user_info went to LoginService.updateUserData: the guest is the secondary user, and its
        // token is sent with the next request, so the backend knows the same user.
        val guest = JSONObject(BootSettingsManager.settingsJson).getJSONObject("user_info")
        assertEquals(guest.getString("open_id"), UserInfoStore.secondaryUserInfo?.openId)
        // A plain user_info request after the fetch answers with the guest's open_id.
        val reply = ApiClient.get(0, ApiClient.buildUrl("/sp/api/user/user_info"), null)
        val user = ApiResponse.parse(JSONObject(reply.content)).data!!.getJSONObject("user_info")
        assertEquals(guest.getString("open_id"), user.getString("open_id"))
    }

    @Test
    fun failedFetchAnswersFailureAndKeepsSettings() {
        assertEquals("ok", fetch())
        val before = BootSettingsManager.setting
        // An error code, code 0 without data, and a body that is not JSON each report code -1 with
        // an empty message.
        BackendServer.setReply(path, """{"code":500,"message":"busy"}""")
        assertEquals("fail -1 ", fetch())
        // A success reply without data answers failure too.
        BackendServer.setReply(path, """{"code":0,"message":"success"}""")
        assertEquals("fail -1 ", fetch())
        BackendServer.setReply(path, "busy")
        assertEquals("fail -1 ", fetch())
        // After all three failures, setting still equals the one from the successful fetch.
        assertEquals(before, BootSettingsManager.setting)
    }

    @Test
    fun appInitSendsDeviceIdsAndFeedsConfigManager() {
        val sent = ArrayList<JSONObject>()
        // One pass with an oaid and one with an empty oaid, each recording the JSON body the stub
        // received.
        for (oaid in listOf("oaid-1", "")) {
            OaidHolder.oaid = oaid
            var done = false
            // As NounSdkCore joins them: the reply goes to ConfigManager.
            InitApi.fetchAppInit(object : InitCallback {
                override fun onSuccess(json: JSONObject?) {
                    ConfigManager.updateFromAppInit(json)
                    done = true
                }

                override fun onFailure() {}
            })
            awaitMain { done }
            sent.add(BackendServer.lastRequest("/sp/api/init/app_init_config").json())
        }
        assertEquals(AppLog.getDid(), sent[0].getString("rap_id"))
        assertEquals(RanIdProvider.getRanId(RuntimeEnvironment.getApplication()), sent[0].getString("ran_id"))
        assertEquals("oaid-1", sent[0].getString("roa_id"))
        // With an empty oaid, roa_id is left out of the body rather than sent.
        assertFalse(sent[1].has("roa_id"))
        // These values come from the stub's app_init reply through updateFromAppInit.
        assertEquals(5, ConfigManager.config.iaaConfig.iaaTotalCount)
        assertEquals(listOf("user_policy", "reverso_policy"), ConfigManager.config.loginConfig.policyItems.map { it.type })
        assertTrue(ConfigManager.config.policies.first { it.key == "reverso_policy" }.url.endsWith("/h5/privacy"))

        OaidHolder.oaid = ""
        var failed = false
        // A success code without data must reach onFailure; the wait below ends only when it does.
        BackendServer.setReply("/sp/api/init/app_init_config", """{"code":0,"message":"success"}""")
        InitApi.fetchAppInit(object : InitCallback {
            override fun onSuccess(json: JSONObject?) {}

            override fun onFailure() {
                failed = true
            }
        })
        awaitMain { failed }
    }
}
