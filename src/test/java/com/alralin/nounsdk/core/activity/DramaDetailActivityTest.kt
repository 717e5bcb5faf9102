/*
 * Opens drama 1001 through DramaDetailSupport and checks the detail screen: its texts, the watch
 * history it saves, the reward-video unlock dialog, the episode picker and the reward pendants.
 * The screen works on the main looper, so any step that waits on the player, a dialog or a resume
 * either advances the clock with idle or polls with await. History is read from the "noun_drama"
 * preferences, which DramaDetailSupport.start clears before each test.
 */
package com.alralin.nounsdk.core.activity

import android.view.View
import android.widget.LinearLayout
import com.alralin.nounsdk.core.DramaStore
import com.alralin.nounsdk.core.activity.DramaDetailSupport.await
import com.alralin.nounsdk.core.activity.DramaDetailSupport.cell
import com.alralin.nounsdk.core.activity.DramaDetailSupport.idle
import com.alralin.nounsdk.core.activity.DramaDetailSupport.lastWatched
import com.alralin.nounsdk.core.activity.DramaDetailSupport.open
import com.alralin.nounsdk.core.activity.DramaDetailSupport.text
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.unlock.UnlockDialog
import com.bytedance.pangrowth.reward.api.RewardPendants
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlockDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The detail screen in the default mode: episodes past the app's free ones unlock by reward video. */
@RunWith(RobolectricTestRunner::class)
class DramaDetailActivityTest {
    @Before
    fun setUp() = DramaDetailSupport.start()

    @Test
    fun opensTheDramaPlaysItAndKeepsWatchHistory() {
        // At index 2 of 20, the index hint shows 2 and the description shows the total 20 and the
        // title.
        val a = open(2).get()
        assertEquals("Drama 1001", text(a, R.id.drama_title_hint))
        assertEquals(a.getString(R.string.drama_info_index_text, 2), text(a, R.id.drama_index_hint))
        assertEquals(a.getString(R.string.drama_mix_desc_text, 20, "Drama 1001"), text(a, R.id.drama_desc_hint))
        // Opening an episode saves it as the newest history entry.
        assertEquals(1001L, lastWatched().getLong("drama_id"))
        assertEquals(2, lastWatched().getInt("index"))
        // At the end of the episode the player goes on to the next, and the screen follows.
        idle(31_000)
        assertEquals(a.getString(R.string.drama_info_index_text, 3), text(a, R.id.drama_index_hint))
        assertEquals(3, lastWatched().getInt("index"))
    }

    /**
     * Waits until the screen has started another activity, then builds the unlock dialog from that
     * intent; nextStartedActivity consumes the intent, so each call takes the next one.
     */
    private fun unlockDialog(a: NounDramaDetailActivity): DramaUnlockDialogActivity {
        await { shadowOf(a).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(DramaUnlockDialogActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
    }

    @Test
    fun rewardVideoUnlocksTheEpisodesPastTheFreeOnes() {
        // iaa_total_count 5, iaa_unlock_count 2: episode 6 is blocked until a video is watched.
        val a = open(6).get()
        // With no history saved, lastWatched reads the default "[{}]" and gets an empty object, so
        // has("index") is false instead of throwing.
        assertFalse(lastWatched().has("index"))
        // Tapping the dialog's button completes the reward, and the screen then plays episode 6
        // and records it.
        unlockDialog(a).findViewById<View>(R.id.btn).performClick()
        await { lastWatched().optInt("index") == 6 }
        // With 5 free episodes and an unlock count of 2, the threshold is 7.
        assertEquals(7, DramaStore.unlockThreshold(DPDrama(1001), 5, 2))

        // Closing the unlock dialog fails the reward, and the screen closes.
        val b = open(8).get()
        unlockDialog(b).findViewById<View>(R.id.image_view_close).performClick()
        assertTrue(b.isFinishing)
    }

    @Test
    fun pickerMarksUnlockedEpisodesAndCapsTheJump() {
        val a = open(1).get()
        a.findViewById<View>(R.id.drama_open_mix_btn).performClick()
        idle(100)
        val dialog = ShadowDialog.getLatestDialog() as UnlockDialog
        // Episodes 1 to 5 are free and show no lock, and 6 is the first locked one.
        assertEquals(View.GONE, cell(5).findViewById<View>(R.id.noun_iv_lock).visibility)
        assertEquals(View.VISIBLE, cell(6).findViewById<View>(R.id.noun_iv_lock).visibility)
        // Episode 1 is the one playing, so its free tag is hidden and its number is selected.
        assertEquals(View.GONE, cell(1).findViewById<View>(R.id.noun_tv_free).visibility)
        assertTrue(cell(1).findViewById<View>(R.id.noun_tv_episode).isSelected)
        // Episode 9 is past the next locked one: the player opens episode 6.
        cell(9).performClick()
        idle(100)
        // Picking an episode dismisses the picker.
        assertFalse(dialog.isShowing)
        assertEquals(a.getString(R.string.drama_info_index_text, 6), text(a, R.id.drama_index_hint))
    }

    @Test
    fun pendantsFillTheirContainersFollowPlaybackAndRefreshOnResume() {
        val controller = open(1)
        val a = controller.get()
        // Each pendant is kept as the tag of the first child in its container.
        fun pendant(id: Int) = (a.findViewById<android.view.ViewGroup>(id).getChildAt(0).tag as RewardPendants.LabelPendant)
        assertTrue(pendant(R.id.fl_reward_pendant_wallet_container) is RewardPendants.WalletPendant)
        assertTrue(pendant(R.id.fl_reward_pendant_level_container) is RewardPendants.LevelPendant)
        val others = a.findViewById<LinearLayout>(R.id.noun_reward_pendant_container)
        assertEquals(View.VISIBLE, others.visibility)
        // The timer pendant is the first child of the remaining pendants' container.
        val timer = pendant(R.id.noun_reward_pendant_container) as RewardPendants.TimerPendant
        assertTrue(timer.running)
        val refreshed = timer.refreshCount
        // Pause stops the timer; resume restarts it and refreshes both the timer and the wallet
        // pendant exactly once.
        controller.pause()
        assertFalse(timer.running)
        controller.resume()
        idle(100)
        assertEquals(refreshed + 1, timer.refreshCount)
        assertEquals(refreshed + 1, pendant(R.id.fl_reward_pendant_wallet_container).refreshCount)
        assertTrue(timer.running)

        // The more button opens an alert dialog.
        a.findViewById<View>(R.id.more_btn).performClick()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }
}
