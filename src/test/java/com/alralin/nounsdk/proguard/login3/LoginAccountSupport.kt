/*
 * Prepares the login module for Robolectric tests and plays the WeChat side of sign-in. start
 * resets BackendServer and the stored user and token, then runs init, so each test begins logged
 * out with a fresh backend. signIn skips the UI and performs the backend steps directly.
 * installWeChat and answerWeChat let a test drive the real entry-activity flow instead. await and
 * callback adapt the asynchronous login API to simple lambdas.
 */
package com.alralin.nounsdk.proguard.login3

import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.alralin.nounsdk.api.NounSdkConfig
import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.awaitMain
import com.alralin.nounsdk.noun_lite.wxapi.WXEntryActivity
import com.alralin.nounsdk.proguard.login2.LoginManager
import com.alralin.nounsdk.proguard.net.ApiClient
import com.alralin.nounsdk.proguard.session.TokenStore
import com.alralin.nounsdk.proguard.session.UserInfoStore
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendServer

/** Starts the account module against the backend stand-in and plays WeChat's part. */
object LoginAccountSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun start() {
        BackendServer.start()
        BackendServer.reset()
        ApiContext.context = app
        // Must match the app id passed to NounSdkConfig in init.
        ApiContext.appid = "1128"
        // The host app's icon, which the IAAP guide shows (Robolectric has none by package name).
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, ColorDrawable())
        UserInfoStore.clear()
        UserInfoStore.secondaryUserInfo = null
        TokenStore.clearToken()
        init()
    }

    /**
     * Kept apart from start so a test can run init again on an existing session, as the auto-login
     * test does.
     */
    fun init() = LoginService.init(NounSdkConfig(app, "site", "1128", "wx_test_app", "dp"))

    /** Logs in at the backend the way the WeChat login's last steps do: WeChat's code, then authorized_login. */
    fun signIn() {
        // Uses the same "wx_code" as answerWeChat's default, so signIn and a UI login reach the
        // same backend user.
        ApiClient.post(0, ApiClient.buildUrl("/sp/api/login/weixin_auth"), JSONObject().put("code", "wx_code"), null)
        LoginManager.authorizedLogin(null)
        // check throws IllegalStateException if the backend steps did not leave the user logged
        // in.
        check(LoginService.isLoggedIn())
    }

    fun installWeChat() {
        // Read by reflection from the opensdk's private static field, so the installed package
        // carries exactly the signature that field holds.
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(signature))
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
    }

    /**
     * Opens the host's WXEntryActivity as the SDK asked, then answers its SendAuth request as
     * WeChat does: a new intent to the activity carrying the SendAuth.Resp.
     */
    fun answerWeChat(errCode: Int, wxCode: String = "wx_code") {
        // nextStartedActivity removes the launch from Robolectric's queue, so each call answers
        // one login request.
        val launch = shadowOf(app).nextStartedActivity
        assertEquals("${app.packageName}.wxapi.WXEntryActivity", launch.component!!.className)
        val controller = Robolectric.buildActivity(WXEntryActivity::class.java, launch).setup()
        val resp = SendAuth.Resp().apply {
            this.errCode = errCode
            code = if (errCode == 0) wxCode else null
            // Echoing the state from the launch intent ties this response to the request the SDK
            // sent.
            state = launch.getStringExtra("state")
        }
        val content = "weixin://sendresp"
        // The checksum extra is computed from the same content string, SDK version and package as
        // the other extras, so a change to any of them must also be passed to it.
        val intent = Intent().putExtras(Bundle().also { resp.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"))
            .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH)
        // newIntent delivers the response to the entry activity that was already created.
        controller.newIntent(intent)
    }

    fun await(condition: () -> Boolean) = awaitMain(done = condition)

    fun callback(failure: (Int) -> Unit = {}, success: (UserInfo) -> Unit = {}) = object : LoginCallback {
        override fun onSuccess(user: UserInfo) = success(user)
        override fun onFailure(code: Int, msg: String) = failure(code)
    }
}
