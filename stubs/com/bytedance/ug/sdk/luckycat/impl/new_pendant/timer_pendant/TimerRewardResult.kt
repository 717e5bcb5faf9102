// Stand-in for the reward SDK's timer red-packet claim result.
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward

class TimerRewardResult {
    var rewards: List<Reward>? = null
    var remainingTimes: Int = 0
    var interval: Int = 0
    var rewardData: CurrentRewardData? = null
}
