/*
 * Callback that a guide calls with itself once its showing ends.
 */
package com.alralin.nounsdk.proguard.guide

interface GuideListener {
    fun onGuideFinished(guide: BaseGuide)
}
