/*
 * Persists one boolean per guide key in the "noun_guide" ApiSp store, read as false until set. A
 * true value marks an ONLY_ONCE guide as already shown.
 */
package com.alralin.nounsdk.proguard.guide

import com.alralin.nounsdk.api.utils.ApiSp

object GuideStorage {
    private val sp = ApiSp.getInstance("noun_guide")
    val homeKey = "home"
    val withdrawKey = "withdraw"
    val playKey = "play"
    val dramaTaskKey = "drama_task"

    fun getFlag(guideType: String): Boolean {
        return sp.getBoolean(guideType, false)
    }

    fun setFlag(guideType: String, guideShowed: Boolean) {
        sp.put(guideType, guideShowed)
    }
}
