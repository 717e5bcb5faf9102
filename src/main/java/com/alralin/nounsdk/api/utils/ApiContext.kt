/*
 * Both stay null until set; showPrivacyPolicy may set the context first.
 */
package com.alralin.nounsdk.api.utils

import android.content.Context

/**
 * The host's context and app id, handed over by NounSdkInstance.init.
 */
object ApiContext {
    var context: Context? = null
    var appid: String? = null
}
