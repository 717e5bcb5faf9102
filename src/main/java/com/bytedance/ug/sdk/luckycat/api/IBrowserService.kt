package com.bytedance.ug.sdk.luckycat.api

import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment

/**
 * Browser abstraction for hosts.
 */
interface IBrowserService {
    /**
     * Open schema by model.
     */
    fun openSchema(context: Context, schemaModel: SchemaModel): Boolean

    /**
     * Open schema by raw string.
     */
    fun openSchema(context: Context, schema: String): Boolean

    /**
     * Returns a fragment instance for the given url.
     */
    fun getBrowserFragment(url: String): ITaskTabFragment

    /**
     * Register browser config for a host.
     */
    fun registerBrowserConfig(host: String, config: BrowserConfig)

    /**
     * Browser configuration.
     */
    data class BrowserConfig(
        val methods: Set<Class<out XBridgeMethod>> = emptySet(),
        val events: Set<String> = emptySet(),
        val userAgentSuffix: String = "",
        val headers: Map<String, String> = HashMap()
    )
}
