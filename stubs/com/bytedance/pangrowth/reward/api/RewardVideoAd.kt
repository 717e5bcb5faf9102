// Stand-in for the reward SDK's reward-video ad: a plain ad that shows at once and is watched to the end.
package com.bytedance.pangrowth.reward.api

import android.content.Context
import android.os.Handler
import android.os.Looper

class RewardVideoAd(val context: Context, val rit: String) {
    interface Listener {
        fun onShow()

        /** The video was watched through; the reward may be claimed. */
        fun onRewardVerify(verified: Boolean)
    }

    fun show(listener: Listener) {
        Handler(Looper.getMainLooper()).post {
            listener.onShow()
            listener.onRewardVerify(true)
        }
    }
}
