/*
 * Covers the account module end to end against BackendServer: guide-dialog and WeChat login, the
 * failure codes, logout, local and remote state checks, token renewal and expiry. Each test starts
 * from LoginAccountSupport.start, so it begins logged out with a fresh backend. It records every
 * login-state change and every bus event in lists that assertions read afterward. logout and
 * queryState turn the callback API into something a test can wait on. tearDown removes both
 * listeners because LoginService and EventBus are shared singletons.
 */
package com.alralin.nounsdk.proguard.login3

import android.app.Activity
import android.view.View
import com.alralin.nounsdk.core.login.guide.GuideDialogManager
import com.alralin.nounsdk.core.login.guide.GuideStyle
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bootstrap.RewardInitHelper
import com.alralin.nounsdk.proguard.bus.BusEvent
import com.alralin.nounsdk.proguard.bus.BusEventListener
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.event.LoginStateEvent
import com.alralin.nounsdk.proguard.login2.LoginManager
import com.alralin.nounsdk.proguard.net.ApiClient
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport.answerWeChat
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport.app
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport.await
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport.callback
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport.signIn
import com.alralin.nounsdk.proguard.session.UserInfoStore
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

@RunWith(RobolectricTestRunner::class)
class LoginAccountTest {
    private val states = mutableListOf<Boolean>()
    private val stateListener = object : LoginStateListener {
        override fun onLoginStateChanged(isLoggedIn: Boolean) {
            states.add(isLoggedIn)
        }
    }
    private val events = mutableListOf<BusEvent>()
    private val busListener = object : BusEventListener {
        override fun onBusEvent(event: BusEvent?) {
            event?.let { events.add(it) }
        }
    }

    @Before
    fun setUp() {
        LoginAccountSupport.start()
        LoginService.addLoginStateListener(stateListener)
        EventBus.instance.register(busListener)
    }

    @After
    fun tearDown() {
        LoginService.removeLoginStateListener(stateListener)
        EventBus.instance.unregister(busListener)
    }

    /** Logs out; the answer tells whether the logout has succeeded yet. */
    private fun logout(): () -> Boolean {
        // done flips only in onSuccess. Returning a check instead of waiting lets a caller either
        // await it or, when logout finishes at once, read it directly.
        var done = false
        LoginService.logout(app, object : LogoutCallback {
            override fun onSuccess() { done = true }
            override fun onFailure() {}
        })
        return { done }
    }

    private fun queryState(): Boolean {
        var state: Boolean? = null
        LoginService.queryLoginState { state = it }
        // The answer comes from the backend and may arrive later, so the wait ends only once the
        // callback has set state.
        await { state != null }
        return state!!
    }

    // Consent in the guide dialog -> WeChat auth -> authorized_login -> user stored and announced.
    @Test
    fun login_throughGuideDialogAndWeChat() {
        // Without WeChat installed, login fails with -2 before any activity starts, as
        // login_failures shows.
        LoginAccountSupport.installWeChat()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var user: UserInfo? = null
        // Registered only for this login so RewardSDK.account can be checked, then removed before
        // queryState.
        val accountListener = RewardInitHelper.AccountUpdateListener()
        LoginService.addLoginStateListener(accountListener)
        GuideDialogManager.show(activity, GuideStyle.IAAP, callback { user = it })
        val dialog = ShadowDialog.getLatestDialog()
        // Without the consent box ticked, the button only shows a toast and starts nothing.
        dialog.findViewById<View>(R.id.noun_btn).performClick()
        assertEquals("请先勾选用户协议和隐私政策", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).peekNextStartedActivity())

        dialog.findViewById<View>(R.id.noun_privacy_root).performClick()
        dialog.findViewById<View>(R.id.noun_btn).performClick()
        answerWeChat(BaseResp.ErrCode.ERR_OK)
        await { user != null && events.any { it is LoginStateEvent } }

        val stored = UserInfoStore.userInfo!!
        // The returned uid is the stored openId read as a number.
        assertEquals(stored.openId!!.toLong(), user!!.uid)
        assertEquals("weixin", BackendServer.lastRequest("/sp/api/login/authorized_login")!!.json().getString("login_type"))
        assertEquals(listOf(stored.accessToken, stored.refreshToken, stored.thirdPartyOpenId), RewardSDK.wxToken)
        assertEquals(listOf(true), states)
        assertEquals(user!!.uid, RewardSDK.account!!.userId)
        LoginService.removeLoginStateListener(accountListener)
        assertTrue(queryState())

        // The same WeChat user comes back to the same account, wallet and unlocks; another gets his own.
        ApiClient.post(0, ApiClient.buildUrl("/sp/api/skit/unlock"), JSONObject().put("skit_id", 1001).put("skit_video_id", 6), null)
        // Logs out, logs in again with the given WeChat code, and reads back the uid, the
        // currency-2 wallet amount and how far skit 1001 is unlocked.
        fun again(wxCode: String): Triple<Long, Int, Int> {
            await(logout())
            var next: UserInfo? = null
            LoginService.login(app, callback { next = it }, "test")
            answerWeChat(BaseResp.ErrCode.ERR_OK, wxCode)
            await { next != null }
            val skit = JSONObject(ApiClient.get(0, ApiClient.buildUrl("/sp/api/skit/query_info?skit_id=1001"), null).content)
            return Triple(next!!.uid, next!!.walletInfos.first { it.currency == 2 }.amount,
                skit.getJSONObject("data").getJSONObject("skit_unlock_record").getInt("unlock_to"))
        }
        assertEquals(Triple(user!!.uid, 50, 6), again("wx_code"))
        val other = again("wx_code_b")
        assertNotEquals(user!!.uid, other.first)
        // A different code gives a new user with the starting 100 and nothing unlocked.
        assertEquals(Triple(other.first, 100, 0), other)
    }

    @Test
    fun login_failures() {
        var code = 0
        LoginService.login(app, callback(failure = { code = it }), "test")
        assertEquals(-2, code)
        assertNull(shadowOf(app).peekNextStartedActivity())

        LoginAccountSupport.installWeChat()
        // A host without the WeChat entry activity: the failed start is answered.
        shadowOf(app).checkActivities(true)
        code = 0
        LoginService.login(app, callback(failure = { code = it }), "test")
        await { code != 0 }
        assertEquals(-3, code)
        // Switched back so later logins in this test can open the entry activity.
        shadowOf(app).checkActivities(false)

        code = 0
        LoginService.login(app, callback(failure = { code = it }), "test")
        answerWeChat(BaseResp.ErrCode.ERR_USER_CANCEL)
        await { code != 0 }
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, code)
        // A cancelled WeChat auth never reaches authorized_login.
        assertNull(BackendServer.lastRequest("/sp/api/login/authorized_login"))

        // A user without an open id is no login.
        BackendServer.setReply("/sp/api/login/authorized_login", """{"code":0,"message":"ok","data":{"nick_name":"n"}}""")
        code = 0
        LoginService.login(app, callback(failure = { code = it }), "test")
        answerWeChat(BaseResp.ErrCode.ERR_OK)
        await { code != 0 }
        assertEquals(-1, code)

        // A WeChat sign-in that the backend refuses answers with the server's code.
        BackendServer.setReply("/sp/api/login/weixin_auth", """{"code":10006,"message":"weixin code missing"}""")
        code = 0
        LoginService.login(app, callback(failure = { code = it }), "test")
        answerWeChat(BaseResp.ErrCode.ERR_OK)
        await { code != 0 }
        assertEquals(10006, code)
        // None of these failures left a session or fired a state change.
        assertFalse(LoginService.isLoggedIn())
        assertTrue(states.isEmpty())
    }

    @Test
    fun guideDialog_closeOrCancelAnswersFailure() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val codes = mutableListOf<Int>()
        // One dialog is closed by its close icon and the other is cancelled; both must answer
        // CODE_CLOSED.
        GuideDialogManager.show(activity, GuideStyle.RED_PACKET, callback(failure = { codes.add(it) }))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.noun_iv_close).performClick()
        GuideDialogManager.show(activity, GuideStyle.IAAP, callback(failure = { codes.add(it) }))
        ShadowDialog.getLatestDialog().cancel()
        // Idling lets the cancel's callbacks run before the codes are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(GuideDialogManager.CODE_CLOSED, GuideDialogManager.CODE_CLOSED), codes)
    }

    // Logout at the backend clears the user and token and tells the listeners.
    @Test
    fun logout_clearsUserAndTellsListeners() {
        signIn()
        await(logout())
        // The backend logout was sent with the signed-in user's token, and only then was
        // everything local cleared.
        assertNotNull(BackendServer.lastRequest("/sp/api/login/logout")!!.header("X-Tt-sp-user-token"))
        assertFalse(LoginService.isLoggedIn())
        assertNull(UserInfoStore.userInfo)
        assertNull(RewardSDK.wxToken)
        assertEquals(listOf(false), states)

        // While logged out and with the backend reset, logout succeeds at once, since its check is
        // read without waiting, and it sends no request.
        BackendServer.reset()
        assertTrue(logout()())
        assertNull(BackendServer.lastRequest("/sp/api/login/logout"))
    }

    // Local state and the backend's user_info check.
    @Test
    fun state_localAndRemote() {
        assertFalse(LoginService.isLoggedIn())
        assertNull(LoginService.getCachedUser())
        signIn()
        assertTrue(LoginService.isLoggedIn())
        assertEquals(UserInfoStore.userInfo!!.openId!!.toLong(), LoginService.getCachedUser()!!.uid)
        assertEquals(LoginService.getCachedUser(), LoginService.getUser())
        assertTrue(queryState())
        // Resetting BackendServer drops its sessions, so the remote user_info check now answers
        // false.
        BackendServer.reset()
        assertFalse(queryState())
    }

    // Init renews a token that expires within a day; an expired user is logged out.
    @Test
    fun init_autoLoginAndExpiry() {
        signIn()
        // A reply that is not JSON fails that auto-login, and the next one still runs.
        BackendServer.setReply("/sp/api/login/auto_login", "busy")
        LoginManager.autoLogin("weixin")
        BackendServer.setReply("/sp/api/login/auto_login", null)
        val now = System.currentTimeMillis() / 1000
        // Two days left, 172800 seconds, is outside the renewal window and not yet expired, so
        // neither auto-login nor auto-logout applies.
        UserInfoStore.expireTime = now + 2 * 86400
        assertFalse(UserInfoStore.isAutoLoginValid())
        assertFalse(LoginService.checkExpiredAndAutoLogout())
        // One hour left is within a day, so init renews the token, and the wait ends when
        // expireTime moves more than 86400 seconds ahead.
        UserInfoStore.expireTime = now + 3600
        LoginAccountSupport.init()
        await { UserInfoStore.expireTime > now + 86400 }
        assertEquals("weixin", BackendServer.lastRequest("/sp/api/login/auto_login")!!.json().getString("login_type"))
        assertTrue(queryState())

        // One second in the past counts as expired: the check returns true, and the logout that
        // follows is asynchronous.
        UserInfoStore.expireTime = now - 1
        assertTrue(LoginService.checkExpiredAndAutoLogout())
        await { !LoginService.isLoggedIn() }
        // Only the logout shows in states; the renewal above did not announce a change.
        assertEquals(listOf(false), states)
    }

    // Requests carry the user token and the token SDK's session; a new token is kept.
    @Test
    fun token_sentOnRequestsAndRenewed() {
        signIn()
        assertTrue(queryState())
        val first = BackendServer.lastRequest("/sp/api/user/user_info")!!
        val userToken = first.header("X-Tt-sp-user-token")
        val session = first.header("X-Tt-Token")
        assertNotNull(userToken)
        assertNotNull(session)

        // autoLogin issues a new user token and a new session, and the next user_info request must
        // carry both.
        LoginManager.autoLogin("weixin")
        assertTrue(queryState())
        val next = BackendServer.lastRequest("/sp/api/user/user_info")!!
        assertNotEquals(userToken, next.header("X-Tt-sp-user-token"))
        assertNotEquals(session, next.header("X-Tt-Token"))
    }
}
