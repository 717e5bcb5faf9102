/*
 * Reports the app init reply as the full JSON object, or a failure.
 */
package com.alralin.nounsdk.proguard.config2

import org.json.JSONObject

interface InitCallback {
    fun onSuccess(json: JSONObject?)

    fun onFailure()
}
