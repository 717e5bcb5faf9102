package com.alralin.nounsdk.proguard.drama

import com.google.gson.annotations.SerializedName

/**
 * 短剧解锁记录。
 */
data class SkitUnlockRecord(
    @SerializedName("unlock_from") val unlockFrom: Int = 0,
    @SerializedName("unlock_to") val unlockTo: Int = 0
)
