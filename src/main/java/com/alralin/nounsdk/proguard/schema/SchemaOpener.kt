/*
 * Opens a schema string or a SchemaModel with the reward SDK's browser service and reports whether
 * it opened. A missing service, or a null or empty string, gives false.
 */
package com.alralin.nounsdk.proguard.schema

import android.content.Context
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel

/**
 * Opens reward-page schemas through the reward SDK's browser service.
 */
object SchemaOpener {
    /**
     * Returns the object itself for callers that use getInstance.
     */
    fun getInstance(): SchemaOpener = this

    fun openSchema(context: Context, schema: String?): Boolean {
        if (schema.isNullOrEmpty()) return false
        return RewardSDK.browserService()?.openSchema(context, schema) ?: false
    }

    fun openSchema(context: Context, model: SchemaModel): Boolean =
        RewardSDK.browserService()?.openSchema(context, model) ?: false
}
