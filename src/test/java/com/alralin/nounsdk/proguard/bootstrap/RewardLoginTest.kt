/*
 * Drives the reward SDK's login hook under Robolectric. A logged-out call shows the login dialog;
 * the test then ticks privacy, presses the button and answers the WeChat request, and the callback
 * receives an account built from the stored user. A second call on the same service, now logged
 * in, must answer at once with the same user and open no new dialog.
 */
package com.alralin.nounsdk.proguard.bootstrap

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport
import com.alralin.nounsdk.proguard.session.UserInfoStore
import com.bytedance.pangrowth.reward.PangrowthAccount
import com.bytedance.pangrowth.reward.api.login.IRedLoginCallback
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RewardLoginTest {

    // The reward SDK's login request shows the WITHDRAW guide when logged out, answers at once when logged in.
    @Test
    fun rewardLogin_withdrawGuideThenAtOnce() {
        // The login support is started and WeChat installed before the service is asked, because
        // the flow below answers through WeChat.
        LoginAccountSupport.start()
        LoginAccountSupport.installWeChat()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val accounts = mutableListOf<PangrowthAccount>()
        val callback = object : IRedLoginCallback {
            override fun onSuccess(account: PangrowthAccount) {
                accounts.add(account)
            }

            override fun onFailed() {}
        }
        val service = RewardInitHelper.LoginAccountService()
        service.login(activity, null, callback)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("即可提现", dialog.findViewById<TextView>(R.id.noun_tv_sec).text.toString())
        // The privacy row is clicked before the button, the order the test relies on for the press
        // to go on into login.
        dialog.findViewById<View>(R.id.noun_privacy_root).performClick()
        dialog.findViewById<View>(R.id.noun_btn).performClick()
        // Answers the WeChat request with ERR_OK. The callback runs later, so the test waits until
        // the list fills.
        LoginAccountSupport.answerWeChat(BaseResp.ErrCode.ERR_OK)
        LoginAccountSupport.await { accounts.isNotEmpty() }
        // The account's userId is the stored user's openId read as a number, so an openId that is
        // not numeric would throw here.
        assertEquals(UserInfoStore.userInfo!!.openId!!.toLong(), accounts[0].userId)

        // The answer must come at once: the size is checked with no wait.
        service.login(activity, null, callback)
        assertEquals(2, accounts.size)
        assertEquals(accounts[0].userId, accounts[1].userId)
        // The latest dialog is still the first one, which shows that the logged-in call opened
        // none.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }
}
