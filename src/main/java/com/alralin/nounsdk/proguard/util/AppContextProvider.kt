/*
 * Gives Java callers a static getter for ApiContext.context, returning null whenever that is null.
 */
package com.alralin.nounsdk.proguard.util

import android.content.Context
import com.alralin.nounsdk.api.utils.ApiContext

/**
 * The SDK's application context: the one NounSdkInstance.init hands to ApiContext.
 */
object AppContextProvider {
    @JvmStatic
    fun getContext(): Context? = ApiContext.context
}
