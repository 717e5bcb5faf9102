/*
 * Creates the home screen's two drama SDK widgets, each with its own params object from obtain().
 * A drama picked on either widget is sent to NounDramaDetailActivity wrapped in a
 * DramaDetailConfig.
 */
package com.alralin.nounsdk.proguard.helper

import com.alralin.nounsdk.core.activity.NounDramaDetailActivity
import com.alralin.nounsdk.core.view.detail.DramaDetailConfig
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaHomeParams
import com.bytedance.sdk.dp.IDPWidget

/**
 * Builds the home screen's drama pages from the drama SDK. A drama picked on either page opens the
 * detail player; the entry point is the one the page reports, "feed" for the drama feed.
 */
object NounWidgetHelper {
    /**
     * The center page takes its entry point from the listener map's "from" value; a missing map, a
     * missing key or a non-string value gives a null enterFrom.
     */
    fun buildDramaCenter(): IDPWidget = DPSdk.factory().createDramaHome(
        DPWidgetDramaHomeParams.obtain().listener { drama, map -> openDrama(drama, map?.get("from") as? String) }
    )

    fun buildDramaFeed(): IDPWidget = DPSdk.factory().createDramaFeed(
        DPWidgetDramaHomeParams.obtain().listener { drama, _ -> openDrama(drama, "feed") }
    )

    private fun openDrama(drama: DPDrama, enterFrom: String?) {
        NounDramaDetailActivity.launch(DramaDetailConfig(drama, enterFrom))
    }
}
