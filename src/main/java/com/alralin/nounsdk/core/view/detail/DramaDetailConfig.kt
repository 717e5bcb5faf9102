/*
 * Mutable holder of the drama being shown: setDrama may swap the drama, while enterFrom is fixed
 * at construction and may be null.
 */
package com.alralin.nounsdk.core.view.detail

import com.bytedance.sdk.dp.DPDrama

/**
 * What NounDramaDetailActivity.launch opens: the drama (replaced as the player moves on) and where
 * the user came from ("history_header", "feed", "history_list", "category_feed" or another).
 */
class DramaDetailConfig(private var drama: DPDrama, private val enterFrom: String? = null) {
    fun getDrama(): DPDrama = drama

    fun setDrama(drama: DPDrama) {
        this.drama = drama
    }

    fun getEnterFrom(): String? = enterFrom
}
