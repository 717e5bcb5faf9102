// Stand-in for the drama content SDK's widget factory: drama center and drama feed widgets.
package com.bytedance.sdk.dp

object DPWidgetFactory {
    fun createDramaHome(params: DPWidgetDramaHomeParams): IDPWidget = DPDramaListWidget(params, "category_feed")

    fun createDramaFeed(params: DPWidgetDramaHomeParams): IDPWidget = DPDramaListWidget(params, "feed")
}
