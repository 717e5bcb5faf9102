package com.alralin.nounsdk.proguard.drama

import com.google.gson.annotations.SerializedName

/**
 * IAA 配置。
 */
data class IaaConfig(
    @SerializedName("iaa_total_count") val iaaTotalCount: Int = 0,
    @SerializedName("iaa_unlock_count") val iaaUnlockCount: Int = 0,
    @SerializedName("iaa_app_total_count") val iaaAppTotalCount: Int = 0,
    @SerializedName("iaa_app_unlock_count") val iaaAppUnlockCount: Int = 0
)
