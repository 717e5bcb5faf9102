package com.alralin.nounsdk.proguard.guide

import android.app.Activity
import android.os.Handler
import android.os.Looper

class GuideManager(val activity: Activity) : GuideListener {
    companion object {
        /**
         * This lives in the companion, so it is shared by every GuideManager and kept for the
         * whole process. Each key is shown at most once per process.
         */
        private val shownGuides = mutableListOf<String>()
    }

    private var started = false
    private val handler = Handler(Looper.getMainLooper())
    private val flags = HashMap<String, Boolean>()
    private val guides = mutableListOf<BaseGuide>()

    fun setFlag(key: String, value: Boolean) {
        flags[key] = value
        showReadyGuides()
    }

    private fun showReadyGuides() {
        guides.filter { !shownGuides.contains(it.guideKey) }
            .filter {
                // A required guide counts as met once it has started showing, or once an ONLY_ONCE
                // guide was stored as shown on an earlier launch. The filters build their list
                // before forEach runs, so a dependent guide waits for a later call such as
                // onGuideFinished or setFlag.
                it.requiredGuides.all { require -> shownGuides.contains(require) || GuideStorage.getFlag(require) } &&
                        it.requiredFlags.all { flag -> flags[flag] == true } &&
                        shouldShow(it)
            }
            .forEach {
                // The key is recorded before show(). If show() finishes at once and re-enters
                // through onGuideFinished, a guide that the inner call showed is skipped here.
                if (shownGuides.contains(it.guideKey)) return@forEach
                shownGuides.add(it.guideKey)
                it.show(activity, this)
            }
    }

    fun addGuide(guide: BaseGuide): GuideManager {
        guides.add(guide)
        return this
    }

    fun start() {
        if (started) {
            return
        }
        started = true
        showReadyGuides()
    }

    override fun onGuideFinished(guide: BaseGuide) {
        if (guide.getShowMode() == GuideShowMode.ONLY_ONCE) {
            // The flag is stored only after the guide finishes. An ONLY_ONCE guide that is cut off
            // before that shows again on the next launch.
            GuideStorage.setFlag(guide.guideKey, true)
        }
        showReadyGuides()
    }

    private fun shouldShow(guide: BaseGuide): Boolean {
        // EVERY_LAUNCH is limited only by the in-memory list, so it shows again once the process
        // restarts.
        if (guide.getShowMode() == GuideShowMode.EVERY_LAUNCH) {
            return !shownGuides.contains(guide.guideKey)
        }
        return !(guide.getShowMode() == GuideShowMode.ONLY_ONCE &&
                GuideStorage.getFlag(guide.guideKey))
    }
}
