/*
 * Parses the backend's JSON envelope into a numeric code, an optional message and the data object.
 */
package com.alralin.nounsdk.proguard.net

import org.json.JSONObject

/**
 * The backend's reply envelope: {"code": ..., "message": ..., "data": {...}}. The code may be a
 * number or a string such as "PC0000"; its digits give [code], and 0 is success.
 */
class ApiResponse(val code: Int, val message: String?, val data: JSONObject?) {
    val isSuccess: Boolean
        get() = code == 0

    companion object {
        fun parse(json: JSONObject): ApiResponse {
            // Only digits are kept, so "PC0000" gives 0 and "E1001" gives 1001. A missing code, a
            // code without digits or one too long for Int gives -1.
            val code = json.optString("code").filter { it.isDigit() }.toIntOrNull() ?: -1
            val message = if (json.has("message")) json.optString("message") else null
            return ApiResponse(code, message, json.optJSONObject("data"))
        }
    }
}
