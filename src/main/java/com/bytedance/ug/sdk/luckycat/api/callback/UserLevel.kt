/*
 * Holds a user's level, experience progress, activity and withdrawal settings, parsed from a JSON
 * object by fromJson.
 */
package com.bytedance.ug.sdk.luckycat.api.callback

import org.json.JSONObject

data class UserLevel(
    val level: Int,
    val curExp: Long,
    val nextLevelExp: Long,
    val activeLastDay: Int,
    val withdrawUrl: String = "native",
    val activeDesc: String = "",
    val withdrawType: Int = 1, // 提现类型，1为普通提现模式，2为激进模式
    val activeCount: Int = 1
) {
    companion object {
        const val WITHDRAW_TYPE_NORMAL = 1
        const val WITHDRAW_TYPE_RADICAL = 2

        /**
         * Constructor defaults do not apply here: a missing string key gives "" and a missing int
         * key gives 0. A missing withdrawal type, read from "reward_type", therefore gives 0. Only
         * "user_active_count" falls back to 1.
         */
        fun fromJson(json: JSONObject): UserLevel {
            return UserLevel(
                json.optInt("level"),
                json.optLong("current_exp"),
                json.optLong("next_level_exp"),
                json.optInt("active_last_day"),
                json.optString("withdraw_url"),
                json.optString("active_desc"),
                json.optInt("reward_type"),
                json.optInt("user_active_count", 1)
            )
        }
    }
}
