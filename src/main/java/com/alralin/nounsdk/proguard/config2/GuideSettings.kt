package com.alralin.nounsdk.proguard.config2

import com.google.gson.annotations.SerializedName

/**
 * Guide switches of the boot settings (guide_settings). guide_type 1 makes the launch login guide
 * a red-packet one.
 */
data class GuideSettings(
    @SerializedName("skip_home_guide")
    val skipHomeGuide: Boolean = false,
    @SerializedName("guide_type")
    val guideType: Int = 0
)
