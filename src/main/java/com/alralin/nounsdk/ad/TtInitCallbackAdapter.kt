/*
 * Bridges TTAdSdk init results to a (success, message) lambda. On failure only msg is passed on
 * and the numeric code is not.
 */
package com.alralin.nounsdk.ad

import com.bytedance.sdk.openadsdk.TTAdSdk

class TtInitCallbackAdapter(private val callback: (Boolean, String) -> Unit): TTAdSdk.InitCallback {
    override fun success() {
        callback(true, "")
    }

    override fun fail(code: Int, msg: String) {
        callback(false, msg)
    }
}
