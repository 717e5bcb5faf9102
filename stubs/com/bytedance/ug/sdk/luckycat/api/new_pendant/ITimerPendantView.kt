// Stand-in for the reward SDK's timer pendant: counts watching time while the video plays.
package com.bytedance.ug.sdk.luckycat.api.new_pendant

interface ITimerPendantView : IPendantView {
    fun start()
    fun pause()
    fun resume()
}
