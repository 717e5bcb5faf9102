package com.alralin.nounsdk.proguard.drama

import com.google.gson.annotations.SerializedName

/**
 * 短剧详情信息。
 */
data class SkitInfo(
    @SerializedName("skit_id") var skitId: Long = 0,
    @SerializedName("membership_free_count") var membershipFreeCount: Int = 0,
    @SerializedName("free_count") var freeCount: Int = 0,
    @SerializedName("skit_unlock_record") var skitUnlockRecord: SkitUnlockRecord = SkitUnlockRecord(),
    @SerializedName("iaa_config") var iaaConfig: IaaConfig = IaaConfig(),
    @SerializedName("episode_price") var episodePrice: EpisodePrice = EpisodePrice(),
    @SerializedName("recharge_url") var rechargeUrl: String = "",
    @SerializedName("purchase_url") var purchaseUrl: String = ""
)
