/*
 * Drives CountdownManager on Robolectric's main looper with a virtual clock and records every
 * listener callback and every observed event in one ordered list, so each test asserts the exact
 * sequence of ticks, dialog, event and finish. The manager's field initializer clears the shared
 * pay result and registers the observer before any test runs. tearDown unregisters the observer so
 * this instance's list never receives events meant for another test.
 */
package com.alralin.nounsdk.proguard.countdown

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.core.CJPayCallBackCenter
import com.alralin.nounsdk.proguard.event.EventManager
import com.alralin.nounsdk.proguard.event.OnCJPayEventObserver
import com.alralin.nounsdk.proguard.event.PayEvent
import com.android.ttcjpaysdk.base.framework.event.e
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CountdownManagerTest {
    /**
     * Fields initialise top to bottom, so the activity and observer already exist when the
     * manager's apply block uses them.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val calls = mutableListOf<String>()
    private val observer = object : OnCJPayEventObserver {
        override fun listEvents(): Array<Class<out PayEvent>> = arrayOf(e::class.java)
        override fun onEvent(event: PayEvent) { calls.add("event") }
    }
    private val manager = CountdownManager(activity).apply {
        // The pay result lives in a singleton; clearing it keeps a result set by another test from
        // sending this one down the paid path.
        CJPayCallBackCenter.getInstance().setPayResult(null)
        EventManager.register(observer)
        listener = object : CountdownManager.CountdownListener {
            override fun onTimeUpdated(text: String?) { calls.add("$text") }
            override fun onDialogShown() { calls.add("dialog") }
            override fun onCountdownFinished() { calls.add("finished") }
        }
    }

    @After
    fun tearDown() = EventManager.unregister(observer)

    private fun run(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun time(mmss: String) = activity.getString(R.string.cj_pay_remaining_time, mmss)

    @Test
    fun ticksThenShowsTimeoutDialogAndPostsEvent() {
        // 62 seconds is one minute two seconds, so the first text is 01:02 before any time passes,
        // and one idle second later it is 01:01.
        manager.startCountdown(62, true)
        run(1)
        assertEquals(listOf(time("01:02"), time("01:01")), calls)
        run(62)
        // By now 63 seconds have passed, beyond the 62-second end: the last tick shows 00:00, then
        // the dialog is shown, then the event arrives, in that order.
        assertEquals(listOf(time("00:00"), "dialog", "event"), calls.takeLast(3))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(android.R.id.button1).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("finished", calls.last())
    }

    @Test
    fun paidCashierResultSkipsTheDialogButStillPostsEvent() {
        CJPayCallBackCenter.getInstance().setPayResult(TTCJPayResult(0, null))
        manager.startCountdown(2, false)
        run(3)
        assertEquals(listOf("event"), calls)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun resetCancelsTheCountdown() {
        manager.startCountdown(3, true)
        run(1)
        // Reset comes after one second; running five more, well past the three-second end, must
        // add nothing to the list.
        manager.reset()
        val seen = calls.toList()
        run(5)
        assertEquals(seen, calls)
    }
}
