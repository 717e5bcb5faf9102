/*
 * Pairs the rewards of an unlock with the current reward data, which may be null.
 */
package com.bytedance.ug.sdk.luckycat.impl.drama

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward

data class DramaUnlockResult(
    val rewardList: List<Reward>,
    val currentRewardData: CurrentRewardData?
)
