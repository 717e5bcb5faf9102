/*
 * Turns a reward reply's data into CurrentRewardData, or null when there is no reward_data_list.
 */
package com.alralin.nounsdk.proguard.rewarddata

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.UserLevel
import org.json.JSONObject

/**
 * Reads the wallet a reward reply carries: reward_data_list (display amounts win) and user_data.
 */
object RewardDataParser {
    fun parse(data: JSONObject?): CurrentRewardData? {
        val list = data?.optJSONArray("reward_data_list") ?: return null
        val amounts = HashMap<String, Int>()
        for (i in 0 until list.length()) {
            // A later entry of the same reward_type overwrites an earlier one. For example, gold
            // 50 with display_gold 80 gives 80, gold alone gives 50, and neither gives 0.
            list.optJSONObject(i)?.let { amounts[it.optString("reward_type")] = it.optInt("reward_amount") }
        }
        return CurrentRewardData(
            amounts["display_gold"] ?: amounts["gold"] ?: 0,
            amounts["display_rmb"] ?: amounts["rmb"] ?: 0,
            data.optJSONObject("user_data")?.let { UserLevel.fromJson(it) }
        )
    }
}
