/*
 * Signs in, initialises the pay facade and taps DebugFragment's debug pay button, then checks the
 * toast that reports the pay result.
 */
package com.alralin.nounsdk.core.debug

import android.support.v4.app.FragmentActivity
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bridge.BridgesPage
import com.alralin.nounsdk.proguard.core.CJPayCallBackCenter
import com.alralin.nounsdk.proguard.empay.EMPayFacade
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DebugPayTest {

    @Test
    fun debugPayButtonToastsThePayResult() {
        LoginAccountSupport.start()
        // Sign-in and EMPayFacade.init both run before the button is tapped.
        LoginAccountSupport.signIn()
        EMPayFacade.init()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, DebugFragment()).commitNow()
        activity.findViewById<android.view.View>(R.id.btn_debug_pay).performClick()
        // The result arrives asynchronously, so the test polls until a toast exists; the expected
        // text is built from the code of the last callback result.
        BridgesPage.await { ShadowToast.getLatestToast() != null }
        // The cashier stand-in answers unpaid.
        assertEquals("支付失败：${CJPayCallBackCenter.getInstance().r()!!.code}, ttcjpay error", ShadowToast.getTextOfLatestToast())
    }
}
