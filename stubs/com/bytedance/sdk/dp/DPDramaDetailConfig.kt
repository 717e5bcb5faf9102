// Stand-in for the drama content SDK's detail-player settings (mode, listener, free/lock sets, layout).
package com.bytedance.sdk.dp

class DPDramaDetailConfig private constructor(val mode: String) {
    var listener: IDPDramaListener? = null
    var freeSet = 0
    var lockSet = 0
    var bottomOffset = 0
    var hideMore = false

    fun listener(l: IDPDramaListener) = apply { listener = l }
    fun freeSet(n: Int) = apply { freeSet = n }
    fun lockSet(n: Int) = apply { lockSet = n }
    fun bottomOffset(dp: Int) = apply { bottomOffset = dp }
    fun hideMore(hide: Boolean) = apply { hideMore = hide }

    companion object {
        @JvmStatic
        fun obtain(mode: String) = DPDramaDetailConfig(mode)
    }
}
