/*
 * Fetches drama info and requests episode unlocks from the server. Each request runs on a
 * ThreadPlus worker, and its callback runs on the UI thread. Each request builds its URL, sends it
 * through ApiClient, parses the body into an ApiResponse and then reports one of three outcomes:
 * success, empty data, or the server's code and message. An empty body leads to no callback at
 * all.
 */
package com.alralin.nounsdk.proguard.drama

import com.bytedance.ug.sdk.luckycat.api.model.NetResponse
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.google.gson.Gson
import com.alralin.nounsdk.proguard.net.ApiClient
import com.alralin.nounsdk.proguard.net.ApiResponse
import org.json.JSONObject

/**
 * 短剧相关 API。
 */
internal object SkitApi {

    fun fetchSkitInfo(skitId: Long, callback: SkitInfoCallback) {
        // Returns at once; the request runs on a ThreadPlus worker.
        ThreadPlus.submitRunnable { loadSkitInfo(skitId, callback) }
    }

    private fun loadSkitInfo(skitId: Long, callback: SkitInfoCallback) {
        val url = ApiClient.buildUrl("/sp/api/skit/query_info")
        val params = HashMap<String, String>()
        params["skit_id"] = skitId.toString()
        // The skit_id goes into the query string, for example skit_id=42 appended to the
        // query_info URL.
        val finalUrl = UrlUtils.appendParams(url, params)

        // 内容为空时视为无响应
        val response: NetResponse? = ApiClient.get(0, finalUrl, null).takeIf { it.content.isNotEmpty() }
        if (response != null) {
            // A body that is not JSON parses as an empty reply, code -1.
            val json = runCatching { JSONObject(response.content) }.getOrDefault(JSONObject())
            val res = ApiResponse.parse(json)
            if (res.isSuccess) {
                res.data?.let { data ->
                    val info = Gson().fromJson(data.toString(), SkitInfo::class.java)
                    ThreadPlus.runInUIThread { deliverSkitInfo(callback, info) }
                    // Returning here keeps the empty-data callback below from also firing.
                    return
                }
                // A success without a data object is still reported as a failure, with code -1 and
                // the message "empty".
                ThreadPlus.runInUIThread { deliverSkitInfoEmpty(callback) }
            } else {
                ThreadPlus.runInUIThread { deliverSkitError(callback, res) }
            }
        }
    }

    private fun deliverSkitInfo(callback: SkitInfoCallback, info: SkitInfo) {
        callback.onSuccess(info)
    }

    private fun deliverSkitInfoEmpty(callback: SkitInfoCallback) {
        callback.onFail(-1, "empty")
    }

    private fun deliverSkitError(callback: SkitInfoCallback, res: ApiResponse) {
        // A null server message becomes an empty string.
        callback.onFail(res.code, res.message ?: "")
    }

    fun unlockSkit(skitId: Long, videoId: Int, callback: UserDataCallback) {
        // Same threading as fetchSkitInfo: the request runs on a worker and the callback on the UI
        // thread.
        ThreadPlus.submitRunnable { requestUnlock(skitId, videoId, callback) }
    }

    private fun requestUnlock(skitId: Long, videoId: Int, callback: UserDataCallback) {
        val url = ApiClient.buildUrl("/sp/api/skit/unlock")
        // These values go as a JSON POST body, not as query parameters.
        val body = JSONObject()
        body.put("skit_id", skitId)
        body.put("skit_video_id", videoId)

        // 内容为空时视为无响应
        val response: NetResponse? = ApiClient.post(0, url, body, null).takeIf { it.content.isNotEmpty() }
        if (response != null) {
            // A body that is not JSON parses as an empty reply, code -1.
            val json = runCatching { JSONObject(response.content) }.getOrDefault(JSONObject())
            val res = ApiResponse.parse(json)
            if (res.isSuccess) {
                ThreadPlus.runInUIThread { deliverUnlockResult(callback, res) }
            } else {
                ThreadPlus.runInUIThread { deliverUnlockError(callback, res) }
            }
        }
    }

    private fun deliverUnlockResult(callback: UserDataCallback, res: ApiResponse) {
        // Passes the user_data object, or null when data or that key is missing.
        callback.onSuccess(res.data?.optJSONObject("user_data"))
    }

    private fun deliverUnlockError(callback: UserDataCallback, res: ApiResponse) {
        callback.onFail(res.code, res.message ?: "")
    }
}
