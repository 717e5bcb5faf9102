/*
 * Wraps one backend reply. parser maps a reply object to it: a missing code becomes -1 and so
 * fails isSuccess, a missing message gives an empty string, and a missing or non-object data gives
 * null.
 */
package com.alralin.empay.model

import org.json.JSONObject

/**
 * A backend reply: code 0 is success, data holds the order.
 */
class EMPayResponse(val code: Int, val msg: String?, val data: JSONObject?) {

    fun isSuccess(): Boolean = code == 0

    companion object {
        @JvmStatic
        fun parser(json: JSONObject): EMPayResponse? {
            return EMPayResponse(json.optInt("code", -1), json.optString("message"), json.optJSONObject("data"))
        }
    }
}
