/*
 * Shows a full-screen dialog that offers to unlock drama episodes by watching an ad, runs the
 * reward ad request and reports the outcome. start keeps the calling activity in a weak reference
 * and launches this activity with the unlock detail, episode count and reward-disable flag as
 * extras, which onCreate reads back to build the dialog and an optional countdown. The main button
 * and the countdown both call requestUnlock, and the shared unlockRequested flag blocks a second
 * request, and closing, until UnlockRequestCallback.onFinish clears it. The callback gathers
 * rewards in onSuccess, then on a rewarded finish shows a RewardDialog on the stored activity,
 * notifies DramaUnlockManager's callback and closes this activity.
 */
package com.bytedance.ug.sdk.luckycat.impl.drama

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.impl.act.BaseActivity
import com.bytedance.ug.sdk.luckycat.impl.dialog.CommonDialogView
import com.bytedance.ug.sdk.luckycat.impl.dialog.CommonRewardListView
import com.bytedance.ug.sdk.luckycat.impl.dialog.DialogStatTracker
import com.bytedance.ug.sdk.luckycat.impl.dialog.RewardDialog
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.CountDownTimer2
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.reward.RequestCallback
import com.alralin.nounsdk.proguard.reward.RewardRequester
import com.alralin.nounsdk.proguard.rewarddata.RewardDataParser
import java.lang.ref.WeakReference
import org.json.JSONObject

class DramaUnlockDialogActivity : BaseActivity() {

    companion object {
        /**
         * Weak so the static field does not keep the launching activity alive; the final
         * RewardDialog is shown on that activity rather than on this one, which finishes right
         * after.
         */
        private var activityRef: WeakReference<Activity>? = null

        fun start(context: Activity, detail: DramaUnlockDetail, dramaCount: Int, disableReward: Boolean) {
            activityRef = WeakReference<Activity>(context)
            val intent = Intent(context, DramaUnlockDialogActivity::class.java)
            intent.putExtra("dramaCount", dramaCount)
            intent.putExtra("disableReward", disableReward)
            intent.putExtra("model", detail)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

    }

    lateinit var model: DramaUnlockDetail

    lateinit var contentView: CommonDialogView

    /**
     * Set only from the intent extras in onCreate; dramaCount becomes the amount of the leading
     * "drama" reward, and disableReward drops the server-sent extra rewards.
     */
    var dramaCount = 0
        private set
    var disableReward = false
        private set

    private var countDownTimer: CountDownTimer2? = null

    /**
     * True from the start of a request until onFinish; while it is true the main button, the close
     * button and the countdown all do nothing, so the dialog cannot be closed mid-request.
     */
    private var unlockRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The !! makes a launch without the "model" extra fail at once; start always supplies it.
        model = intent.getParcelableExtra("model")!!
        dramaCount = intent.getIntExtra("dramaCount", 0)
        disableReward = intent.getBooleanExtra("disableReward", false)
        contentView = CommonDialogView(this)
        setContentView(contentView)
        contentView.apply {
            setTopTitle("看广告解锁短剧")
            // A second title is used when more than one reward is configured, meaning rewards
            // beyond the unlock itself.
            if (model.rewardList.size > 1) {
                setTitle("解锁短剧+额外惊喜奖励")
            } else {
                setTitle("解锁短剧")
            }
            setBtnText("解锁短剧")
            setBtnIcon(R.drawable.alralin_timer_red_packet_tv_icon)
            setTopDrawable(R.drawable.luckycat_dialog_top_bg_video)
            setHint("仅支持按观看顺序解锁")
            setBtnOnClickListener {
                if (unlockRequested) return@setBtnOnClickListener
                unlockRequested = true
                // 点击看广告请求，请求结束前重复点击无效
                requestUnlock()
                DialogStatTracker.trackClick("drama_unlock_popup", "main_btn")
            }
            setCloseClickListener {
                if (unlockRequested) return@setCloseClickListener
                finish()
                // Closing reports failure code 73003 to the manager's callback before tracking the
                // click.
                DramaUnlockManager.instance?.callback?.onFail(73003, "user cancel")
                DialogStatTracker.trackClick("drama_unlock_popup", "close")
            }
        }
        val view = CommonRewardListView(this)
            .apply {
                setupItems(model.rewardList)
            }
        contentView.setContent(view)

        // 倒计时结束后自动看广告请求，请求结束前不会重复发起
        if (model.rewardCountdown != 0) {
            // The countdown is given in seconds and ticks once a second, so rewardCountdown 5
            // gives 5000 ms and about five tick updates; a value of zero creates no timer at all.
            countDownTimer = CountDownTimer2(
                model.rewardCountdown * 1000L, 1000,
                { millisUntilFinished -> contentView.setCountDown(millisUntilFinished) },
                {
                    if (!unlockRequested) {
                        unlockRequested = true
                        requestUnlock()
                        DialogStatTracker.trackClick("drama_unlock_popup", "main_btn_autoad")
                    }
                })
            countDownTimer?.start()
        }
        DialogStatTracker.trackShow("drama_unlock_popup")
    }

    override fun onResume() {
        super.onResume()
        // Pausing and resuming with the activity keeps the countdown from running out and starting
        // the auto request while the dialog is in the background.
        countDownTimer?.resume()
    }

    override fun onPause() {
        super.onPause()
        countDownTimer?.pause()
    }

    override fun finish() {
        super.finish()
        // Cancelling on every finish path stops a pending auto request after the dialog has
        // closed.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun requestUnlock() {
        // The timer is dropped before the request so it cannot fire a second request; later
        // onResume and onPause calls do nothing.
        countDownTimer?.cancel()
        countDownTimer = null
        val requestParams = RewardRequester.RequestParams(model.rit, model.taskKey)
        // A fresh callback per request means result starts out null for each attempt.
        RewardRequester.request(this@DramaUnlockDialogActivity, requestParams, model.taskKey, null, true, UnlockRequestCallback(), false)
    }


    inner class UnlockRequestCallback(): RequestCallback() {

        /**
         * Filled in onSuccess; still null in onFinish means no success data arrived for this
         * attempt.
         */
        var result: DramaUnlockResult? = null

        override fun onSuccess(success: Boolean, data: JSONObject?) {
            super.onSuccess(success, data)

            // 构造所有奖励列表，首项为短剧奖励
            val rewardList = mutableListOf(Reward("drama", dramaCount))
            if (!disableReward) {
                val rewardListJsonArray = data?.optJSONArray("reward_list")
                if (rewardListJsonArray != null) {
                    // Every element must be a JSON object or the cast throws; a missing type or
                    // amount falls back to an empty string or 0. With dramaCount 1 and
                    // [{"type":"coin","amount":100}] the list becomes drama 1 then coin 100.
                    for (i in 0..<rewardListJsonArray.length()) {
                        val rewardObject = rewardListJsonArray.get(i) as JSONObject
                        val type = rewardObject.optString("type")
                        val amount = rewardObject.optInt("amount")
                        rewardList.add(Reward(type, amount))
                    }
                }
            }


            val currentRewardData = RewardDataParser.parse(data)
            result = DramaUnlockResult(rewardList, currentRewardData)

            // 若未下发奖励数据，则兜底查询一次钱包
            if (currentRewardData == null) {
                ServiceManager.getInstance().getService<IWalletService>(IWalletService::class.java)
                    .queryWallet(object: IGetRewardOneTimeCallback {
                        override fun onSuccess(currentRewardData: CurrentRewardData?) {
                            if (currentRewardData != null) {
                                // copy swaps in only the wallet's reward data and keeps the list;
                                // a null answer or a failed query leaves the reward data null.
                                result = result?.copy(
                                    currentRewardData = currentRewardData
                                )
                            }
                        }

                        override fun onFailed(errorCode: Int, errMsg: String?) {
                        }

                    })
            }
        }

        override fun onFinish(rewarded: Boolean, extra: Boolean) {
            super.onFinish(rewarded, extra)
            // Cleared first so that, after an unrewarded attempt, the buttons work again.
            unlockRequested = false
            if (!rewarded) {
                // When nothing was rewarded the dialog stays open and its show event is tracked
                // again; the countdown is already gone, so a retry has to come from the button.
                DialogStatTracker.trackShow("drama_unlock_popup")
            } else {
                if (result != null) {
                    result?.let {
                        val rewardList = it.rewardList
                        // If the launching activity has been collected, no reward dialog appears,
                        // but the callback and finish still run.
                        activityRef?.get()?.let { activity ->
                            RewardDialog(activity, rewardList, true, it.currentRewardData).show()
                        }
                        DramaUnlockManager.instance?.callback?.onSuccess(null, null)
                    }
                    this@DramaUnlockDialogActivity.finish()
                } else {
                    // A null result means onSuccess never ran, so only the first configured
                    // reward is shown, without reward data.
                    activityRef?.get()?.let { activity ->
                        RewardDialog(activity, model.rewardList.take(1), false).show()
                    }
                    DramaUnlockManager.instance?.callback?.onSuccess(null, null)
                    this@DramaUnlockDialogActivity.finish()
                }
            }
        }

    }

}
