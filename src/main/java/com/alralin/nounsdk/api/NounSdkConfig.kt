/*
 * Holds the settings the SDK needs at setup, and every one can be changed after construction.
 * commonConfig defaults to an empty map and debug starts false.
 */
package com.alralin.nounsdk.api

import android.content.Context

// 配置类，保存必要参数
class NounSdkConfig(
    var context: Context,
    var siteId: String,
    var appId: String,
    var wxAppId: String?,
    var dpConfigName: String,
    var commonConfig: Map<String, Boolean> = emptyMap()
) {
    var debug: Boolean = false
}
