// Stand-in for the reward SDK's timer pendant manager: keeps whether the timer pendant was dismissed.
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant

class TimerPendantManager {
    fun setDismissed(dismissed: Boolean) {
        Companion.dismissed = dismissed
    }

    /** The stand-in draws no pendant, so there is nothing to redraw. */
    fun refresh() {}

    companion object {
        @Volatile
        var dismissed = false
            private set
    }
}
