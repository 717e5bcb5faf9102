/*
 * Attaches an UnlockToastView to an activity and drives it with showHeader. A header counts as
 * shown while its container's alpha is exactly 1. All timing is main-looper time moved by idle, so
 * the millisecond steps bracket the hide times under test.
 */
package com.alralin.nounsdk.core.detail.widget

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.config2.AutoConsumeConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The unlock toast header over the player: one header at a time, each hiding after its time. */
@RunWith(RobolectricTestRunner::class)
class DramaUnlockToastViewTest {
    private lateinit var toast: UnlockToastView

    @Before
    fun setUp() {
        ApiContext.context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        toast = UnlockToastView(activity)
        activity.setContentView(toast)
        // A short idle lets the newly attached view settle before a test starts.
        idle(10)
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun shown() = toast.findViewById<View>(R.id.noun_fl_container).alpha == 1f
    private fun text() = toast.findViewById<TextView>(R.id.noun_tv_unlock).text.toString()

    @Test
    fun countdownShowsFiveSecondsAndItsCancelTurnsAutoConsumeOff() {
        AutoConsumeConfig.setAutoConsumeEnabled(true)
        toast.showHeader(HeaderType.TypeCountdown(50))
        // At 4.7 s the countdown header is still up, with the countdown row visible and the unlock
        // row gone; by 5.3 s it has hidden.
        idle(4_700)
        assertTrue(shown())
        assertEquals(View.VISIBLE, toast.findViewById<View>(R.id.noun_rl_countdown).visibility)
        assertEquals(View.GONE, toast.findViewById<View>(R.id.noun_ll_unlock).visibility)
        idle(600)
        assertFalse(shown())

        toast.showHeader(HeaderType.TypeCountdown(50))
        idle(300)
        // A cancel tapped 0.3 s in hides the header within another 0.3 s and turns auto consume
        // off.
        toast.findViewById<View>(R.id.noun_tv_detail_top_cancel).performClick()
        idle(300)
        assertFalse(shown())
        assertFalse(AutoConsumeConfig.isEnabled())
        // Auto consume is global state, so it is turned back on for later tests.
        AutoConsumeConfig.setAutoConsumeEnabled(true)
    }

    @Test
    fun unlockHeadersShowTwoSecondsEachAndALaterOneWaitsForTheShownOne() {
        toast.showHeader(HeaderType.TypeConsume(30))
        idle(300)
        assertEquals("看点-30", text())
        toast.showHeader(HeaderType.TypeAutoConsume(30))
        // The second header is queued, so right after the call the first header's text is still
        // shown.
        assertEquals("看点-30", text())
        idle(300)
        assertEquals("自动解锁 看点-30", text())
        // The second header was requested at 0.3 s; it is still up 2 s after that request and gone
        // 0.5 s later.
        idle(1_700)
        assertTrue(shown())
        idle(500)
        assertFalse(shown())
        // Each plain unlock header shows its text without the countdown row and hides within 2 s.
        for ((type, expected) in listOf(HeaderType.VipFreeUnlock() to "会员免费解锁", HeaderType.TypeSuccess() to "解锁成功")) {
            toast.showHeader(type)
            idle(300)
            assertEquals(expected, text())
            assertEquals(View.GONE, toast.findViewById<View>(R.id.noun_rl_countdown).visibility)
            idle(2_000)
            assertFalse(shown())
        }

        // A toast that is not attached to a window yet shows and hides as well.
        toast = UnlockToastView(toast.context)
        toast.showHeader(HeaderType.TypeSuccess())
        idle(300)
        assertEquals("解锁成功" to true, text() to shown())
        idle(2_000)
        assertFalse(shown())
    }
}
