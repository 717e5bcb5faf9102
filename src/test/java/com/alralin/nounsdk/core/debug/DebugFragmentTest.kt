/*
 * Puts DebugFragment into a bare activity and checks two of its controls. The AppLog print switch
 * flips DPDebugTools.sApplogPrint and its label. The PPE fields set the headers that the next
 * ApiClient request carries, until the clear buttons remove them.
 */
package com.alralin.nounsdk.core.debug

import android.support.v4.app.FragmentActivity
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport
import com.alralin.nounsdk.proguard.net.ApiClient
import com.bytedance.sdk.dp.DPDebugTools
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.BackendServer

@RunWith(RobolectricTestRunner::class)
class DebugFragmentTest {

    @Test
    fun applogSwitchAndPpeHeadersReachTheNextRequest() {
        LoginAccountSupport.start()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, so its views can be found right after.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, DebugFragment()).commitNow()

        // The switch starts from whatever an earlier test left, so the expected label depends on
        // before.
        val before = DPDebugTools.sApplogPrint
        activity.findViewById<Switch>(R.id.switch_applog_print).performClick()
        assertEquals(!before, DPDebugTools.sApplogPrint)
        assertEquals(if (before) "埋点日志输出：关闭" else "埋点日志输出：打开，过滤：UploadFilter",
            activity.findViewById<TextView>(R.id.tv_applog_print).text.toString())

        val path = "/sp/api/user/user_info"
        activity.findViewById<EditText>(R.id.tv_ppe).setText("feature1")
        activity.findViewById<EditText>(R.id.tv_reward_ppe).setText("reward1")
        // Saving adds the "ppe_" prefix: "feature1" becomes the x-tt-env header "ppe_feature1" and
        // "reward1" becomes "ppe_reward1".
        activity.findViewById<Button>(R.id.btn_ppe).performClick()
        activity.findViewById<Button>(R.id.btn_reward_ppe).performClick()
        assertEquals("ppe_reward1", DebugSettings.rewardPpeHeader)
        ApiClient.get(0, ApiClient.buildUrl(path), null)
        assertEquals("ppe_feature1", BackendServer.lastRequest(path).header("x-tt-env"))

        activity.findViewById<Button>(R.id.btn_clear_ppe).performClick()
        activity.findViewById<Button>(R.id.btn_clear_reward_ppe).performClick()
        // After clearing, the reward header is an empty string and the request carries no x-tt-env
        // header at all.
        assertEquals("", DebugSettings.rewardPpeHeader)
        ApiClient.get(0, ApiClient.buildUrl(path), null)
        assertNull(BackendServer.lastRequest(path).header("x-tt-env"))
    }
}
