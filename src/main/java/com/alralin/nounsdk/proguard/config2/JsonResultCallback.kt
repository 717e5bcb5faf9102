/*
 * Reports a JSON data object with its response headers, or a failure.
 */
package com.alralin.nounsdk.proguard.config2

import org.json.JSONObject

interface JsonResultCallback {
    fun onSuccess(json: JSONObject, headers: Map<String, String>?)

    fun onFailure()
}
