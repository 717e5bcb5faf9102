// Stand-in for the drama content SDK's detail-widget parameters: which drama and episode, settings, entry point.
package com.bytedance.sdk.dp

class DPWidgetDramaDetailParams private constructor() {
    enum class DPDramaEnterFrom { DRAMA_HOME_RECENTLY_WATCHED, SKIT_MIXED, DRAMA_HISTORY, DRAMA_CARD, DEFAULT }

    var id: Long = 0
    var index: Int = 1
    var detailConfig: DPDramaDetailConfig? = null
    var from = DPDramaEnterFrom.DEFAULT

    fun id(id: Long) = apply { this.id = id }
    fun index(index: Int) = apply { this.index = index }
    fun detailConfig(config: DPDramaDetailConfig) = apply { detailConfig = config }
    fun from(from: DPDramaEnterFrom) = apply { this.from = from }

    companion object {
        @JvmStatic
        fun obtain() = DPWidgetDramaDetailParams()
    }
}
