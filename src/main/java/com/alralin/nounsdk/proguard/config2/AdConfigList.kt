/*
 * Wraps the splash ad configuration read from the splash_ad_config JSON key.
 */
package com.alralin.nounsdk.proguard.config2

import com.google.gson.annotations.SerializedName

data class AdConfigList(
    @SerializedName("splash_ad_config")
    val splashAdConfig: SplashAdConfig = SplashAdConfig()
)
