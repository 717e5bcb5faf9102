/*
 * Declares the withdraw call and one implementation of it. The implementation builds a URL from
 * ConfigManager's base URL with the key, type and source as query parameters. It sends the request
 * through ConfigManager on a ThreadPlus worker and answers on the UI thread.
 */
package com.alralin.nounsdk.proguard.withdraw

import com.alralin.nounsdk.proguard.config2.ConfigManager
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import org.json.JSONObject

interface WithdrawService {
    fun withdraw(request: WithdrawRequest, extra: JSONObject?, callback: WithdrawCallback)
}

/**
 * Withdraws through the reward API (/reward/customer/take_cash/withdraw) and answers on the main
 * thread; registered with the reward SDK's ServiceManager at start-up.
 */
class WithdrawServiceImpl : WithdrawService {
    override fun withdraw(request: WithdrawRequest, extra: JSONObject?, callback: WithdrawCallback) {
        // onStart runs synchronously on the caller's thread, before any network work.
        callback.onStart()
        ThreadPlus.submitRunnable {
            val config = ConfigManager.getInstance()
            val url = UrlUtils.appendParams(
                "${config.getBaseUrl()}/reward/customer/take_cash/withdraw",
                mapOf("task_key" to request.withdrawKey, "withdraw_type" to request.withdrawType, "from" to request.from)
            )
            // A null response, a null content or text that is not JSON all leave reply null.
            val reply = runCatching { JSONObject(config.request(20480, url)!!.content) }.getOrNull()
            ThreadPlus.runInUIThread {
                val data = reply?.optJSONObject("data")
                // Success needs error code 0 and a data object. Anything else goes to onFailure,
                // with code 90005 and an empty message when no reply could be parsed.
                if (reply != null && ResponseUtils.getIntErrorCode(reply) == 0 && data != null) {
                    callback.onSuccess(WithdrawResponse(data.optInt("amount"), data.optInt("type")))
                } else {
                    callback.onFailure(reply?.let { ResponseUtils.getIntErrorCode(it) } ?: 90005, reply?.let { ResponseUtils.getMessage(it) } ?: "")
                }
            }
        }
    }
}
