/*
 * Holds A/B settings; tab_sort_type defaults to 1 when absent.
 */
package com.alralin.nounsdk.proguard.config2

import com.google.gson.annotations.SerializedName

data class NounAbSettingsEntity(
    @SerializedName("tab_sort_type")
    val tabSortType: Int = 1
) {
    companion object
}
