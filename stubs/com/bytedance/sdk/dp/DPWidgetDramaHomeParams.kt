// Stand-in for the drama content SDK's drama center/feed parameters: the host's listener.
package com.bytedance.sdk.dp

class DPWidgetDramaHomeParams private constructor() {
    var listener: IDPDramaHomeListener? = null

    fun listener(l: IDPDramaHomeListener) = apply { listener = l }

    companion object {
        @JvmStatic
        fun obtain() = DPWidgetDramaHomeParams()
    }
}
