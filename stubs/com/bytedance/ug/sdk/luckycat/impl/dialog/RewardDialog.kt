// Stand-in for the reward SDK's reward dialog: shows the rewards got through the project's own dialog views.
package com.bytedance.ug.sdk.luckycat.impl.dialog

import android.app.Activity
import android.app.Dialog
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward

class RewardDialog @JvmOverloads constructor(
    activity: Activity,
    val rewards: List<Reward>,
    val rewarded: Boolean,
    val rewardData: CurrentRewardData? = null
) : Dialog(activity) {
    init {
        val content = CommonDialogView(activity)
        content.setTitle(if (rewarded) "恭喜获得" else "奖励未到账")
        content.setBtnText("好的")
        content.setBtnOnClickListener { dismiss() }
        content.setCloseClickListener { dismiss() }
        content.setContent(CommonRewardListView(activity).apply { setupItems(rewards) })
        setContentView(content)
    }
}
