/*
 * Receives a drama info result, or a failure code and message.
 */
package com.alralin.nounsdk.proguard.drama

/**
 * 短剧信息加载回调。
 */
interface SkitInfoCallback {
    fun onSuccess(skitInfo: SkitInfo?)
    fun onFail(code: Int, message: String?)
}
