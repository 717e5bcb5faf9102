/*
 * Runs the reward flows against the stub backend: drama unlock through its dialog and directly,
 * the timer red packet claim, the withdraw dialog's checks, a full withdraw round trip, and the
 * local push view's tap and swipe. setUp restarts and resets BackendServer, sets
 * ApiContext.context, and builds a fresh host activity; the tests read the intents it starts
 * through shadowOf(host). Answers that arrive asynchronously are waited for with awaitMain.
 * DramaUnlockManager.cachedRit and EventManager are process-wide, so the tests clear the cached
 * rit and unregister their observer.
 */
package com.bytedance.ug.sdk.luckycat.impl

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.awaitMain
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.callback.RewardCallback
import com.alralin.nounsdk.proguard.config2.ConfigManager
import com.alralin.nounsdk.proguard.event.EventManager
import com.alralin.nounsdk.proguard.event.OnCJPayEventObserver
import com.alralin.nounsdk.proguard.event.PayEvent
import com.alralin.nounsdk.proguard.takecash.TakeCash
import com.alralin.nounsdk.proguard.takecash.TakeCashManager
import com.alralin.nounsdk.proguard.takecash.WalletWithdrawModel
import com.alralin.nounsdk.proguard.withdraw.WithdrawService
import com.alralin.nounsdk.proguard.withdraw.WithdrawServiceImpl
import com.bytedance.pangrowth.reward.api.RewardBrowserService
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.callback.UserLevel
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.impl.dialog.RewardDialog
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlockDialogActivity
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlockManager
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlocker
import com.bytedance.ug.sdk.luckycat.impl.localpush.LocalPushView
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.TaskUpdateEvent
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.TimerPendantManager
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.TimerPendantModel
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_red_packet.TimerRedPacketDialogActivity
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.ActiveCountDialog
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.LevelLimitDialog
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.WithDrawSuccessDialogActivity
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.WithdrawDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

@RunWith(RobolectricTestRunner::class)
class LuckycatRewardTest {
    private lateinit var host: Activity

    @Before
    fun setUp() {
        BackendServer.start()
        BackendServer.reset()
        ApiContext.context = RuntimeEnvironment.getApplication()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }


    /**
     * Records how a reward call ended. A failCode of 0 means no failure yet, so waits test
     * failCode != 0; events keeps reward events in arrival order.
     */
    private class Result : IGoRewardCallback() {
        var data: JSONObject? = null
        var success = false
        var failCode = 0
        val events = ArrayList<Int>()
        override fun onSuccess(data: JSONObject?, exposeView: IExposeView?) { success = true; this.data = data }
        override fun onFail(code: Int, msg: String?) { failCode = code }
        override fun onRewardEvent(event: Int) { events.add(event) }
    }

    /**
     * Robolectric only records started intents, so this waits for the host's next one and builds
     * the dialog activity from it. nextStartedActivity removes the intent, so the next call finds
     * the following one.
     */
    private fun startedDialog(): DramaUnlockDialogActivity {
        awaitMain { shadowOf(host).peekNextStartedActivity() != null }
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(DramaUnlockDialogActivity::class.java, intent).setup().get()
    }

    @Test
    fun unlockDialogWatchesTheAdAndAnswersEachOutcome() {
        // Cleared so the first start cannot reuse a rit cached by another test.
        DramaUnlockManager.cachedRit = null
        val missing = Result()
        DramaUnlockManager.start(host, "intent://get_reward?task_key=no_such_task&unlock_count=1", missing)
        awaitMain { missing.failCode != 0 }
        // An unknown task key is expected to fail with 90002 and start no dialog.
        assertEquals(90002, missing.failCode)

        val result = Result()
        DramaUnlockManager.start(host, "intent://get_reward?task_key=unlock_video&unlock_count=2", result)
        val dialog = startedDialog()
        // The episode count shown follows unlock_count=2, and the experience and cash amounts come
        // from the stub backend's task data.
        assertEquals("2集", dialog.findViewById<TextView>(R.id.tv_amount_1).text.toString())
        assertEquals("20经验值", dialog.findViewById<TextView>(R.id.tv_amount_2).text.toString())
        assertEquals("0.05元", dialog.findViewById<TextView>(R.id.tv_amount_3).text.toString())
        // The button is expected to watch the ad and claim the reward, then close the dialog and
        // show a RewardDialog.
        dialog.findViewById<View>(R.id.btn).performClick()
        awaitMain { result.success }
        assertTrue(dialog.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog() is RewardDialog)

        val closed = Result()
        DramaUnlockManager.start(host, "intent://get_reward?task_key=unlock_video&unlock_count=1", closed)
        startedDialog().findViewById<View>(R.id.image_view_close).performClick()
        // Asserted with no wait, so the close button must answer 73003 at once.
        assertEquals(73003, closed.failCode)
    }

    @Test
    fun directUnlockReportsTheShowAndTheClaimedData() {
        val result = Result()
        // A direct unlock is expected to report the show once (event 1) and then the claimed data,
        // whose first reward is of type "exp".
        DramaUnlocker.unlock(host, "intent://get_reward?task_key=unlock_video&extra={}&unlock_count=1", result)
        awaitMain { result.success || result.failCode != 0 }
        assertEquals(listOf(1), result.events)
        assertEquals("exp", result.data!!.getJSONArray("reward_list").getJSONObject(0).getString("type"))

        // The detail of an unknown task fails: the cached rit is used and the claim finds no task.
        val unclaimed = Result()
        DramaUnlocker.unlock(host, "intent://get_reward?task_key=gone&unlock_count=1", unclaimed)
        awaitMain { unclaimed.failCode != 0 }
        // An unknown task ends in 74003 rather than the 90002 the dialog path gives.
        assertEquals(74003, unclaimed.failCode)
    }

    @Test
    fun timerRedPacketClaimsAndPostsTaskUpdate() {
        val events = ArrayList<TaskUpdateEvent>()
        val observer = object : OnCJPayEventObserver {
            override fun listEvents(): Array<Class<out PayEvent>> = arrayOf(TaskUpdateEvent::class.java)
            override fun onEvent(event: PayEvent) { events.add(event as TaskUpdateEvent) }
        }
        // Registered before the claim so its TaskUpdateEvent is caught, and unregistered before
        // the asserts so a failing assert cannot leave it on the shared EventManager.
        EventManager.register(observer)
        TimerRedPacketDialogActivity.start(host, TimerPendantModel(0, 10, 20, "timer"))
        val activity = Robolectric.buildActivity(TimerRedPacketDialogActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
        // The shown amount, "0.2元", is expected to derive from the model passed to start.
        assertEquals("0.2元", activity.findViewById<TextView>(R.id.tv_amount_2).text.toString())
        activity.findViewById<View>(R.id.btn).performClick()
        awaitMain { events.isNotEmpty() }
        awaitMain { activity.isFinishing }
        EventManager.unregister(observer)
        assertEquals(300, events[0].videoViewingDuration)
        // The claim is expected to post a viewing duration of 300 and between 0 and 4 tasks left,
        // show a RewardDialog and dismiss the timer pendant.
        assertTrue(events[0].residualTaskCount in 0..4)
        assertTrue(ShadowDialog.getLatestDialog() is RewardDialog)
        assertTrue(TimerPendantManager.dismissed)
    }

    /**
     * Puts amount, level and active into TakeCash along with the two hint texts built from them;
     * the other fields stay fixed, and the key defaults to withdraw_new_user.
     */
    private fun option(amount: Int, level: Int, active: Int, key: String = "withdraw_new_user") =
        TakeCash(false, level, amount, false, key, "", "", active, "等级达到${level}级可提现", "活跃${active}天可提现", "")

    /**
     * Shows a withdraw dialog for a wallet holding rmb, at the given level and active-day count,
     * offering the given options.
     */
    private fun dialogFor(rmb: Int, level: Int, active: Int, vararg options: TakeCash): WithdrawDialog =
        WithdrawDialog(host).apply {
            bindModel(WalletWithdrawModel(CurrentRewardData(0, rmb, UserLevel(level, 0, 100, 1, activeCount = active)),
                options.toList(), 14, "946", "level_limit", 1, null))
            show()
        }

    @Test
    fun withdrawDialogChecksBalanceActiveDaysAndLevel() {
        // Both options are listed. A balance of 10 is expected to display as "0.1", which is rmb
        // divided by 100. Since 10 covers neither 30 nor 100, withdrawing toasts the
        // insufficient-balance text.
        val poor = dialogFor(10, 5, 5, option(30, 1, 1), option(100, 1, 1))
        assertEquals(2, poor.findViewById<ViewGroup>(R.id.flow_container).childCount)
        assertEquals("0.1", poor.findViewById<TextView>(R.id.tv_amount).text.toString())
        poor.findViewById<View>(R.id.tv_withdraw).performClick()
        assertEquals("余额不足，继续赚钱吧", ShadowToast.getTextOfLatestToast())

        // Balance 50 covers the 30 option, but 0 active days fall short of the 2 required, so an
        // ActiveCountDialog shows that option's active-day text.
        dialogFor(50, 5, 0, option(30, 1, 2)).findViewById<View>(R.id.tv_withdraw).performClick()
        val shown = (ShadowDialog.getLatestDialog() as ActiveCountDialog).findViewById<ViewGroup>(android.R.id.content)
        assertEquals("活跃2天可提现", ((shown.getChildAt(0) as ViewGroup).getChildAt(1) as TextView).text.toString())

        // Level 1 is below the option's level 3 while active days suffice, so a LevelLimitDialog
        // is expected instead.
        dialogFor(50, 1, 5, option(30, 3, 1)).findViewById<View>(R.id.tv_withdraw).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is LevelLimitDialog)
    }

    @Test
    fun withdrawReachesTheBackendThenOpensSuccessOrThePage() {
        // Registers the real service so TakeCashManager's requests go through it to the stub
        // backend.
        ServiceManager.getInstance().registerService(WithdrawService::class.java, WithdrawServiceImpl())
        val config = ConfigManager.getInstance()
        // Six task completions run on a worker thread and are joined before going on, so the
        // balance reaches at least 30 before the wallet is read.
        Thread {
            repeat(6) { config.request(0, config.getHost() + "/reward/customer/tasks/done?task_key=unlock_video") }
        }.apply { start(); join() }

        var wallet: CurrentRewardData? = null
        TakeCashManager.requestTakeCash(object : IGetRewardOneTimeCallback {
            override fun onSuccess(currentRewardData: CurrentRewardData?) { wallet = currentRewardData }
            override fun onFailed(errorCode: Int, errMsg: String?) {}
        })
        awaitMain { wallet != null }
        assertTrue(wallet!!.rmb >= 30)

        var model: WalletWithdrawModel? = null
        // The second overload returns the full model, whose options are expected in backend order.
        TakeCashManager.requestTakeCash(object : RewardCallback<WalletWithdrawModel> {
            override fun onSuccess(data: WalletWithdrawModel) { model = data }
            override fun onFailed(errorCode: Int, errMsg: String) {}
        })
        awaitMain { model != null }
        assertEquals(listOf("withdraw_new_user", "withdraw_level_2", "withdraw_all"), model!!.takeCashList.map { it.withdrawKey })

        // The first option is withdrawn twice: the first time succeeds and starts the success
        // activity with amount 30, and the second goes to the withdraw page.
        repeat(2) {
            val dialog = WithdrawDialog(host).apply { bindModel(model!!); show() }
            dialog.findViewById<ViewGroup>(R.id.flow_container).getChildAt(0).performClick()
            dialog.findViewById<View>(R.id.tv_withdraw).performClick()
        }
        awaitMain { shadowOf(host).peekNextStartedActivity() != null }
        val started = shadowOf(host).nextStartedActivity
        assertEquals(WithDrawSuccessDialogActivity::class.java.name, started.component!!.className)
        assertEquals(30, started.getIntExtra("amount", 0))
        // The same new-user option a second time fails, and the withdraw page opens instead.
        val opened = (RewardSDK.browserService() as RewardBrowserService).opened
        // Waits for the browser stub to record an opened URL carrying page_type=15.
        awaitMain { opened.any { it.toString().contains("page_type=15") } }
    }

    @Test
    fun localPushOpensItsSchemaOnTapAndLeavesOnSwipeUp() {
        val opened = (RewardSDK.browserService() as RewardBrowserService).opened
        var clicks = 0
        // Each view is added to the host's window so that, after a swipe, isAttachedToWindow can
        // show whether it was removed.
        fun pushView() = LocalPushView(host).apply {
            setTitle("追剧礼包"); setContent("去领取"); setBtn("立即领取奖励")
            setSchema("sslocal://push_target")
            setViewListener(object : LocalPushView.OnDismissListener { override fun onClick() { clicks++ } })
            host.windowManager.addView(this, WindowManager.LayoutParams())
        }
        val tapped = pushView()
        // The button was set to six characters but is expected to show only the first five.
        assertEquals("立即领取奖", tapped.findViewById<TextView>(R.id.alralin_localpush_btn).text.toString())
        // Down and up at the same y count as a tap, which opens the schema and calls the listener
        // once.
        touch(tapped, 200f, 200f)
        assertTrue(opened.contains("sslocal://push_target"))
        assertEquals(1, clicks)

        val swiped = pushView()
        // Moving 150px up from 300 to 150 counts as a swipe, so clicks stays at 1 and the view
        // leaves the window once the looper idles.
        touch(swiped, 300f, 150f)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, clicks)
        assertTrue(!swiped.isAttachedToWindow)
    }

    /**
     * Calls onTouchEvent directly, skipping dispatch: a down and an up 50ms apart at x=50 with the
     * given y values.
     */
    private fun touch(view: View, downY: Float, upY: Float) {
        val t = SystemClock.uptimeMillis()
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, downY, 0))
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50f, upY, 0))
    }
}

