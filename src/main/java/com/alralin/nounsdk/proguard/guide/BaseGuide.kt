/*
 * Base for guides that a manager shows in order, where each guide lists the guide keys and flag
 * names it waits for.
 */
package com.alralin.nounsdk.proguard.guide

import android.app.Activity

abstract class BaseGuide {
    val requiredGuides = mutableListOf<String>()
    val requiredFlags = mutableListOf<String>()

    fun addRequiredGuide(guideKey: String) {
        // a guide never depends on itself
        if (guideKey === this.guideKey) {
            return
        }
        requiredGuides.add(guideKey)
    }

    abstract fun show(activity: Activity, endCallback: GuideListener)
    abstract fun getShowMode(): GuideShowMode
    abstract val guideKey: String
}
