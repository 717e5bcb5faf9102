/*
 * Holds app-level boot settings parsed by Gson; absent keys keep the defaults: the normal login
 * style, max_single_reward 0 and disable_reward false.
 */
package com.alralin.nounsdk.proguard.config2

import com.google.gson.annotations.SerializedName

/**
 * 应用配置
 */
data class BootAppConfig(
    @SerializedName("launch_login_style")
    val launchLoginStyle: String = "normal",
    @SerializedName("max_single_reward")
    val maxSingleReward: Int = 0,
    @SerializedName("disable_reward")
    val disableReward: Boolean = false
) {
    companion object
}
