/*
 * Shows a full-screen reward dialog for a timed red packet, built from a TimerPendantModel passed
 * in the launching Intent, and lists its exp and rmb amounts. The reward is claimed by tapping the
 * main button or, when the model has a nonzero countdown, by the timer's finish callback, and the
 * isClaiming flag lets only one of these paths send a request. requestReward parses the server
 * response into a TimerRewardResult and posts a TaskUpdateEvent. Its onFinish then shows a
 * RewardDialog on the launching activity and closes this one. Every finish cancels the timer,
 * marks the pendant dismissed and refreshes it.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_red_packet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.UserLevel
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.impl.act.BaseActivity
import com.bytedance.ug.sdk.luckycat.impl.dialog.CommonDialogView
import com.bytedance.ug.sdk.luckycat.impl.dialog.CommonRewardListView
import com.bytedance.ug.sdk.luckycat.impl.dialog.DialogStatTracker
import com.bytedance.ug.sdk.luckycat.impl.dialog.RewardDialog
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.CountDownTimer2
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.TaskUpdateEvent
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.TimerPendantManager
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.TimerPendantModel
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.TimerRewardResult
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.event.EventManager
import com.alralin.nounsdk.proguard.reward.RequestCallback
import com.alralin.nounsdk.proguard.reward.RewardRequester
import org.json.JSONObject
import java.lang.ref.WeakReference

class TimerRedPacketDialogActivity : BaseActivity() {

    /**
     * Set by whichever claim path runs first, whether a button tap or the countdown finishing, and
     * cleared again in the request's onFinish.
     */
    private var isClaiming = false
    /**
     * Stays null when the model has no countdown, and is reset to null once a claim starts or the
     * activity finishes.
     */
    private var countDownTimer: CountDownTimer2? = null

    lateinit var model: TimerPendantModel
    lateinit var contentView: CommonDialogView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // The extra must be present: start() always puts it, and the !! throws if the activity is
        // launched some other way.
        model = intent?.getParcelableExtra<TimerPendantModel>("model")!!
        contentView = CommonDialogView(this)
        setContentView(contentView)

        // top
        contentView.setTopDrawable(R.drawable.alralin_timer_red_packet_gift)
        contentView.setTopTitle("追剧礼包")

        contentView.setTitle("恭喜获得追剧礼包")
        contentView.setBtnText("领取奖励")
        contentView.setBtnIcon(R.drawable.alralin_timer_red_packet_tv_icon)

        contentView.setCloseClickListener {
            DialogStatTracker.trackDialogClick("time", "close")
            finish()
            Logger.d("TimerRedPacketDialogActivity", "TimerRedPacketActivity close onClick.")
        }

        contentView.setBtnOnClickListener {
            // Taps are ignored while a request is already in flight.
            if (isClaiming) return@setBtnOnClickListener
            isClaiming = true
            requestReward()
            DialogStatTracker.trackDialogClick("time", "main_btn")
        }
        // A countdown of 0 means no timer, so the dialog waits for a tap or close; for example, 5
        // seconds gives a 5000 ms total with 1000 ms ticks.
        model.countdownSeconds.takeIf { it != 0 }?.let {

            countDownTimer = CountDownTimer2(
                it * 1000L,
                1000L,
                {
                    contentView.setCountDown(it)
                }, {
                    // The request is sent automatically only if the user has not already tapped
                    // the button.
                    if (!isClaiming) {
                        isClaiming = true
                        requestReward()
                        DialogStatTracker.trackDialogClick("time", "main_btn_autoad")
                    }
                }
            )
            countDownTimer?.start()
        }
        contentView.setContent(CommonRewardListView(this).apply {
            val expAmount = model.expAmount
            val rmbAmount = model.rmbAmount
            setupItems(
                listOf(
                    Reward("exp", expAmount),
                    Reward("rmb", rmbAmount)
                )
            )
        })
        DialogStatTracker.trackDialogShow("time")
    }

    companion object {
        /**
         * Holds the launching activity weakly, so the reward dialog can be shown on it after this
         * activity finishes without keeping it alive.
         */
        private var activityRef: WeakReference<Activity>? = null

        fun start(context: Activity, detail: TimerPendantModel) {
            activityRef = WeakReference(context)
            context.startActivity(Intent(context, TimerRedPacketDialogActivity::class.java).apply {
                putExtra("model", detail)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    /**
     * Runs both when the user closes the dialog and after a claim completes, so the pendant is
     * always told the dialog was dismissed.
     */
    override fun finish() {
        super.finish()
        countDownTimer?.cancel()
        countDownTimer = null
        TimerPendantManager().apply {
            setDismissed(true)
            refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // The timer is paused in onPause and picks up here, so the auto-claim only fires while the
        // dialog is in the foreground.
        countDownTimer?.resume()
    }

    override fun onPause() {
        super.onPause()
        countDownTimer?.pause()
    }

    private fun requestReward() {
        // Cancelling first keeps the countdown's finish callback from starting a second request.
        countDownTimer?.cancel()
        countDownTimer = null
        RewardRequester.request(
            this,
            RewardRequester.RequestParams(
                model.taskId ?: "",
                "timer_redpack"
            ),
            "timer_redpack",
            null,
            true,
            object : RequestCallback() {
                // Written in onSuccess and read in onFinish; it stays null when the request fails,
                // and onFinish then only closes the activity.
                private var result: TimerRewardResult? = null

                override fun onSuccess(isStart: Boolean, response: JSONObject?) {
                    super.onSuccess(isStart, response)
                    val result = TimerRewardResult().also { result = it }
                    val rewardList = arrayListOf<Reward>()
                    response?.optJSONArray("reward_list")?.let {
                        for (i in 0 until it.length()) {
                            val item = it[i] as JSONObject
                            val type = item.optString("type")
                            val amount = item.optInt("amount")
                            rewardList.add(Reward(type, amount))
                        }
                    }
                    result.rewards = rewardList
                    response?.optJSONObject("timer_redpack")?.let {
                        val times = it.optInt("times")
                        val actionTimes = it.optInt("action_times")
                        // Remaining count is action_times minus times, so 10 and 3 give 7; missing
                        // fields read as 0.
                        result.remainingTimes = actionTimes - times
                        result.interval = it.optInt("interval")
                    }
                    // reward_data_list
                    var rmb = 0
                    var gold = 0
                    var dispRmb = 0
                    var dispGold = 0
                    // When the list is present, the display values start at -1 to mean "not sent".
                    // After the loop, a missing display value falls back to the real amount; for
                    // example, gold 50 with no display_gold shows 50. Without the list, all four
                    // amounts stay 0.
                    response?.optJSONArray("reward_data_list")?.let {
                        dispRmb = -1
                        dispGold = -1
                        for (i in 0 until it.length()) {
                            (it[i] as? JSONObject)?.let { json ->
                                when (json.optString("reward_type")) {
                                    "rmb" -> rmb = json.optInt("reward_amount")
                                    "gold" -> gold = json.optInt("reward_amount")
                                    "display_gold" -> dispGold = json.optInt("reward_amount")
                                    "display_rmb" -> dispRmb = json.optInt("reward_amount")
                                }
                            }
                        }
                        if (dispGold < 0) dispGold = gold
                        if (dispRmb < 0) dispRmb = rmb
                    }
                    // Left null when the response has no user_data object.
                    val userLevel: UserLevel? = response?.optJSONObject("user_data")?.let {
                        UserLevel.fromJson(it)
                    }
                    result.rewardData = CurrentRewardData(dispGold, dispRmb, userLevel)
                    // Broadcasts the new interval and remaining task count so listeners can update
                    // without reading this response.
                    EventManager.post(TaskUpdateEvent().apply {
                        videoViewingDuration = result.interval
                        residualTaskCount = result.remainingTimes
                        Logger.d("TimerRedPacketDialogActivity", "send TaskUpdateEvent, videoViewingDuration = $videoViewingDuration, residualTaskCount = $residualTaskCount")
                    })
                }

                override fun onFailure(isStart: Boolean, error: JSONObject?) {
                    super.onFailure(isStart, error)
                }

                override fun onFinish(isSync: Boolean, dialogShowed: Boolean) {
                    super.onFinish(isSync, dialogShowed)
                    // Cleared before anything else, so the flag does not stay set whatever the
                    // outcome.
                    isClaiming = false
                    val localResult = result
                    if (localResult != null) {
                        val rewards = localResult.rewards
                        if (rewards != null) {
                            // The reward dialog needs the launching activity, because this one
                            // finishes right after; if that activity has been collected, no dialog
                            // is shown.
                            activityRef?.get()?.let {
                                RewardDialog(it, rewards, true, localResult.rewardData).show()
                            }
                        }
                        // Both branches close the dialog, so after any completed request the user
                        // is returned to the launching screen.
                        finish()
                    } else {
                        finish()
                    }
                }
            },
            false
        )
    }
}
