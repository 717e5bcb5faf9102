// Stand-in for the drama content SDK's widget factory: drama center, drama feed and detail player widgets.
package com.bytedance.sdk.dp

object DPWidgetFactory {
    fun createDramaHome(params: DPWidgetDramaHomeParams): IDPWidget = DPDramaListWidget(params, "category_feed")

    fun createDramaDetail(params: DPWidgetDramaDetailParams): IDPWidget = DPDramaDetailWidget(params)

    fun createDramaFeed(params: DPWidgetDramaHomeParams): IDPWidget = DPDramaListWidget(params, "feed")
}
