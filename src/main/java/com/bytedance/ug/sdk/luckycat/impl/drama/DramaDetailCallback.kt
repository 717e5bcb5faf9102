/*
 * Reports the result of a drama unlock-detail fetch: the parsed detail, or a failure code and
 * message.
 */
package com.bytedance.ug.sdk.luckycat.impl.drama

interface DramaDetailCallback {
    fun onSuccess(model: DramaUnlockDetail)
    fun onFail(code: Int, msg: String)
}
