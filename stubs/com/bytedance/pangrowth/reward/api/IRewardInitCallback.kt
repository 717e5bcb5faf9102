// Stand-in for the Pangrowth reward SDK's init callback.
package com.bytedance.pangrowth.reward.api

fun interface IRewardInitCallback {
    fun onInitResult(success: Boolean)
}
