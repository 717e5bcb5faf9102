// Stand-in for the reward SDK's wallet change listener.
package com.bytedance.ug.sdk.luckycat.api.callback

interface IRewardChangeListener {
    fun notifyRewardChange(data: CurrentRewardData?)
}
