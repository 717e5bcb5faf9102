/*
 * Shows a full-screen withdrawal dialog that lists cash-out options, tracks which one is selected
 * and sends the withdraw button through balance, activity-count and level checks. bindModel must
 * run before the dialog is shown. It fills the option list and the matching item views, wires the
 * click listeners, registers for reward changes and applies the current balance through
 * updateReward. Reward updates and item clicks share selectedIndex and the withdraw button's
 * background alpha, and tryWithdraw reads both. Withdraw results go to WithdrawResultListener,
 * which opens a success page or a fallback withdrawal page.
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardChangeListener
import com.bytedance.ug.sdk.luckycat.api.callback.UserLevel
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.impl.dialog.DialogStatTracker
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.bytedance.ug.sdk.luckycat.impl.widget.FlowLayout
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.config2.ConfigManager
import com.alralin.nounsdk.proguard.schema.SchemaOpener
import com.alralin.nounsdk.proguard.reward.RewardChangeManager
import com.alralin.nounsdk.proguard.takecash.PartTakeCash
import com.alralin.nounsdk.proguard.takecash.TakeCash
import com.alralin.nounsdk.proguard.takecash.WalletWithdrawModel
import com.alralin.nounsdk.proguard.util.WalletUtils
import com.alralin.nounsdk.proguard.withdraw.WithdrawCallback
import com.alralin.nounsdk.proguard.withdraw.WithdrawRequest
import com.alralin.nounsdk.proguard.withdraw.WithdrawResponse
import com.alralin.nounsdk.proguard.withdraw.WithdrawService
import org.json.JSONObject

/**
 * Implements Showable so callers can bind a model and then call showDialog, and
 * IRewardChangeListener to receive balance updates.
 */
class WithdrawDialog(context: Context) : Dialog(context, R.style.alralin_luckycat_dialog),
    IRewardChangeListener,
    Showable {

    /**
     * Holds one view per entry of options, at the same index, so selectedIndex addresses both
     * lists.
     */
    private val itemViews: ArrayList<DialogItemViewV2> = arrayListOf()
    private lateinit var model: WalletWithdrawModel

    private val options = ArrayList<TakeCash>()


    private var currentRewardData: CurrentRewardData? = null

    private var adRit: String = ""
    private var adTaskKey: String = ""
    /**
     * Holds the index of the highlighted option, or -1 until updateReward picks a default.
     */
    private var selectedIndex: Int = -1

    init {
        // These flags and the fullscreen layout flag let the dialog content extend under the
        // status bar.
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // Outside taps cannot close the dialog, so only the close view or the withdraw flow
        // dismisses it.
        setCanceledOnTouchOutside(false)

        setContentView(R.layout.alralin_wallet_withdraw_dialog_v2)

        // ownerActivity stays null when the context does not resolve to an Activity, and
        // tryWithdraw then skips its follow-up dialogs and the withdraw request.
        ContextUtils.getActivity(context)?.let {
            this.ownerActivity = it
        }
    }

    override fun bindModel(model: WalletWithdrawModel) {
        this.model = model
        adRit = model.adRit
        adTaskKey = model.adTaskKey
        currentRewardData = model.currentRewardData

        // Clearing both lists keeps options and itemViews aligned by index for this model.
        options.clear()
        itemViews.clear()

        this.options.addAll(model.takeCashList)
        for (option in this.options) {
            val item = DialogItemViewV2(context)

            Logger.d("WithdrawDialogV2", "setup $option")

            // An empty limit text falls back to a fixed default label, and a null formatted amount
            // shows as an empty string.
            item.setContent(option.activeLimitText.takeIf { !it.isEmpty() } ?: "预计2天完成", WalletUtils.formatAmount(option.amount) ?: "")
            itemViews.add(item)
            findViewById<FlowLayout>(R.id.flow_container).addView(item)
        }

        // Each listener captures its own index, so a click can move the highlight and look up the
        // matching option.
        itemViews.withIndex().forEach {
            it.value.setOnClickListener(ItemClickListener(it.index, it.value, this))
        }

        // The report numbers options from 1: selectedIndex 2 becomes option3, and -1 is clamped to
        // 0, so it becomes option1.
        findViewById<TextView>(R.id.tv_withdraw).setOnClickListener {
            DialogStatTracker.reportClick("radicalness_withdraw", "main_btn", JSONObject().also { jsonObject ->
                jsonObject.put("withdraw_option", "option${selectedIndex.coerceAtLeast(0) + 1}")
            })
            tryWithdraw(selectedIndex)
        }

        // A missing or empty active description falls back to a fixed hint text.
        var leftDays = currentRewardData?.userLevel?.activeDesc?.takeIf {
            !it.isEmpty()
        } ?: "30天后余额归零，开始下期活动"
        findViewById<TextView>(R.id.tv_hint)?.text = leftDays

        findViewById<CountDownView>(R.id.close).setOnClickListener {
            dismiss()
            DialogStatTracker.reportClick("radicalness_withdraw", "close")
        }

        // The listener is registered here and removed in dismiss, so reward changes reach
        // notifyRewardChange until the dialog is dismissed.
        RewardChangeManager.addListener(this, false)
        ServiceManager.getInstance().getService(IWalletService::class.java).notifyUpdateWallet()

        // Applies the model's reward data at once, so the amount and the default selection appear
        // without waiting for an update.
        updateReward(model.currentRewardData)

        val partTakeCash = model.partTakeCash
        // The partial-withdraw button is shown only when it is enabled and has a non-empty URL;
        // otherwise it is hidden.
        if (partTakeCash?.isShowBtn == true && partTakeCash.btnUrl.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_withdraw_part).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_withdraw_part).text = partTakeCash.btnText
            findViewById<TextView>(R.id.tv_withdraw_part)
                .setOnClickListener(SubButtonClickListener(partTakeCash, this))
        } else {
            findViewById<TextView>(R.id.tv_withdraw_part).visibility = View.GONE
        }
    }

    /**
     * CurrentRewardData更新时通知
     */
    override fun notifyRewardChange(currentRewardData: CurrentRewardData?) {
        // Null updates are ignored, and the last shown amount stays.
        currentRewardData?.run {
            updateReward(this)
        }
    }

    /**
     * Always shows the balance. Only while nothing is selected does it also pick a default option
     * and set the withdraw button's alpha, so later calls leave the user's choice alone.
     */
    private fun updateReward(rewardData: CurrentRewardData) {
        currentRewardData = rewardData

        findViewById<TextView>(R.id.tv_amount)?.text = WalletUtils.formatAmount(rewardData.rmb)

        if (selectedIndex < 0) {
            // 选择默认条目
            val defaultIndex = let {
                // Picks the last option, in list order, whose amount the balance covers. With
                // amounts 30, 100, 500 and rmb 120, the index is 1. With rmb 10 nothing matches,
                // and the -1 becomes 0. Options must be non-empty, because index 0 is the
                // fallback.
                var clickIndex: Int = options.indexOfLast {
                    (currentRewardData?.rmb ?: 0) >= it.amount
                }
                if (clickIndex < 0) {
                    clickIndex = 0
                }
                return@let clickIndex
            }

            if (selectedIndex >= 0) {
                itemViews[selectedIndex].unselect()
            }
            selectedIndex = defaultIndex
            itemViews[selectedIndex].select()

            val withdrawButton: TextView = findViewById<TextView>(R.id.tv_withdraw)
            var bg = withdrawButton.background

            // Alpha 127 dims the button when the balance is below the option amount or the option
            // is done; 255 is fully opaque.
            if (options[selectedIndex].amount > (currentRewardData?.rmb ?: 0) || options[selectedIndex].isDone) {
                bg.alpha = 127
            } else {
                bg.alpha = 255
            }
        }
    }

    /**
     * Reports the partial-withdraw click with the current option number, then opens the configured
     * URL.
     */
    private class SubButtonClickListener(private val partTakeCash: PartTakeCash, private val dialog: WithdrawDialog) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            DialogStatTracker.reportClick("radicalness_withdraw", "sub_btn", JSONObject().also { jsonObject ->
                jsonObject.put("withdraw_option", "option${dialog.selectedIndex.coerceAtLeast(0) + 1}")
            })

            SchemaOpener.getInstance().openSchema(dialog.context, partTakeCash.btnUrl)
        }
    }

    /**
     * Moves the highlight to the clicked item and dims or restores the withdraw button by
     * comparing only the option amount with the balance.
     */
    private class ItemClickListener(
        private val index: Int,
        private val item: DialogItemViewV2,
        private val dialog: WithdrawDialog
    ) : View.OnClickListener {
        override fun onClick(view: View?) {

            // Clicking the item that is already selected does nothing.
            if (dialog.selectedIndex == index) {
                return
            }
            item.select()
            if (dialog.selectedIndex >= 0) {
                dialog.itemViews[dialog.selectedIndex].unselect()
            }
            dialog.selectedIndex = index

            val withdrawButton: TextView = dialog.findViewById(R.id.tv_withdraw)
            var bg = withdrawButton.background
            if (dialog.options[index].amount > (dialog.currentRewardData?.rmb ?: 0)) {
                bg.alpha = 127
            } else {
                bg.alpha = 255
            }
        }

    }

    /**
     * Runs the checks in order: balance, then activity count, then level, and the first failing
     * check decides the outcome. For example, activeCount 3 against a limit of 5 opens
     * ActiveCountDialog and dismisses this dialog. A balance shortfall only shows a toast and
     * keeps the dialog open.
     */
    private fun tryWithdraw(index: Int) {

        Logger.d("WithdrawDialogV2", "tryWithdraw index=$index data=$currentRewardData")
        if (options[selectedIndex].amount > (currentRewardData?.rmb ?: 0)) {
            ConfigManager.getInstance()
                .showToast(context, "余额不足，继续赚钱吧")
        } else {
            // A missing user level counts as 0, so any positive limit blocks the withdrawal.
            if ((currentRewardData?.userLevel?.activeCount ?: 0) < options[index].activeCountLimit) {
                // Follow-up dialogs need a live Activity. A finishing or destroyed one skips them,
                // but the dismiss below still runs.
                ownerActivity?.takeIf { !it.isFinishing && !it.isDestroyed }?.run {
                    ActiveCountDialog(
                        this, currentRewardData?.userLevel?.activeCount ?: 0, options[index].activeCountLimit,
                        options[index].activeLimitText
                    ).show()
                }

                dismiss()
            } else if ((currentRewardData?.userLevel?.level ?: 0) < options[index].level) {
                ownerActivity?.takeIf { !it.isFinishing && !it.isDestroyed }?.let {
                    // The partial-withdraw flag repeats the visibility rule from bindModel, and
                    // its text and URL default to empty strings.
                    LevelLimitDialog(
                        it,
                        currentRewardData?.userLevel?.level ?: 0,
                        options[index].level,
                        if (model.partTakeCash != null &&
                            model.partTakeCash!!.isShowBtn && model.partTakeCash!!.btnUrl.isNotEmpty()
                        ) true else false,
                        model.partTakeCash?.btnText ?: "", model.partTakeCash?.btnUrl ?: "",
                        model.adRit, model.adTaskKey, ""
                    )
                }?.show()

                dismiss()
            } else {
                Logger.d("WithdrawDialogV2", "tryWithdraw go withdraw")
                ownerActivity?.takeIf { !it.isFinishing && !it.isDestroyed }?.let {
                    // The result listener gets the activity and this dialog; onFailure reads the
                    // dialog's model and context.
                    ServiceManager.getInstance().getService(WithdrawService::class.java).withdraw(
                        WithdrawRequest(
                            it,
                            WalletUtils.getWithdrawType(options[index].withdrawKey),
                            options[index].amount,
                            options[index].withdrawKey, emptyMap(), "wallet_pendant_withdraw_page"
                        ),
                        null, WithdrawResultListener(it, this, index)
                    )
                }
                dismiss()
            }
        }
    }

    /**
     * Handles the withdraw outcome. Success opens the success activity with the returned amount
     * and type, and failure opens a withdrawal page chosen by the model's withdraw type.
     */
    class WithdrawResultListener(
        private val activity: Activity,
        private val dialog: WithdrawDialog,
        private val index: Int
    ) : WithdrawCallback {

        override fun onSuccess(resp: WithdrawResponse) {
            WithDrawSuccessDialogActivity.startActivity(activity, resp.amount, resp.type)
        }

        /**
         * No work is done when the request starts.
         */
        override fun onStart() {

        }

        /**
         * The radical withdraw type opens a fixed page URL; any other type opens the schema page
         * built by openSchemaPage.
         */
        override fun onFailure(code: Int, msg: String) {
            // 提现失败，跳转到常规提现页面
            if (dialog.model.withdrawType == UserLevel.WITHDRAW_TYPE_RADICAL) {
                SchemaOpener.getInstance()
                    .openSchema(
                        dialog.context,
                        "https://reward-api.example/luckycat/open_fission_falcon/page/playlet_radicalness_withdraw?hide_bar=1&hide_status_bar=1"
                    )
            } else {
                dialog.openSchemaPage(15)
            }
        }
    }

    override fun dismiss() {
        // runCatching swallows any exception from dismissing, and removeListener runs only if
        // super.dismiss returns normally.
        runCatching {
            super.dismiss()
            RewardChangeManager.removeListener(this)
        }

    }

    override fun show() {
        // The show event is reported only when super.show returns normally, and any exception is
        // swallowed.
        runCatching {
            super.show()
            DialogStatTracker.reportShow("radicalness_withdraw")
        }

    }

    /**
     * 显示
     */
    override fun showDialog() {
        show()
    }

    /**
     * Builds a schema for the page type with both bars hidden and encoding off, using the host and
     * path from ConfigManager, then opens it in this dialog's context.
     */
    private fun openSchemaPage(pageType: Int) {
        val schema = UrlUtils.toSchema(
            SchemaModel.Builder()
                .setPageType(pageType)
                .setHideBar(true)
                .setHideStatusBar(true)
                .setNeedEncode(false)
                .build(),
            ConfigManager.getInstance().getSchemaHost(),
            ConfigManager.getInstance().getSchemaPath()
        )
        SchemaOpener.getInstance().openSchema(context, schema)
    }

    /**
     * Left empty so the back key does not close the dialog.
     */
    override fun onBackPressed() {

    }
}
