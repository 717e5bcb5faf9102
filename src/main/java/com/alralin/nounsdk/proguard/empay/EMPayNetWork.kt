/*
 * Bridges the payment SDK's GET and POST requests onto ApiClient. Each exec call returns at once
 * and runs its request on a ThreadPlus worker. The reply is turned into an EMPayResponse and
 * delivered to the callback on that same worker thread, as the class comment requires. A null
 * callback simply discards the result.
 */
package com.alralin.nounsdk.proguard.empay

import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.empay.IEMNetCallback
import com.alralin.empay.IEMNetWork
import com.alralin.empay.model.EMPayResponse
import com.alralin.nounsdk.proguard.net.ApiClient
import org.json.JSONObject

/**
 * 这个方法中需要支持到回调在子线程
 */
class EMPayNetWork : IEMNetWork {

    // 支持异步执行get请求
    override fun execGet(
        url: String,
        params: MutableMap<String, String>,
        headers: MutableMap<String, String>,
        callback: IEMNetCallback?
    ) {
        ThreadPlus.submitRunnable {
            // Query parameters are appended to the URL here, since requestGet takes no separate
            // parameter map.
            requestGet(UrlUtils.appendParams(url, params), headers, callback)
        }
    }

    private fun requestGet(
        url: String,
        headers: MutableMap<String, String>,
        callback: IEMNetCallback?
    ) {
        val response = ApiClient.get(0, url, headers)
        // A body that is not a JSON object, or a failed request, answers code -1.
        val payResponse = EMPayResponse.parser(runCatching { JSONObject(response.getContent()) }.getOrDefault(JSONObject()))
        callback?.onResult(payResponse)
    }

    // 支持异步执行post请求
    override fun execPost(
        url: String,
        params: MutableMap<String, String>,
        headers: MutableMap<String, String>,
        callback: IEMNetCallback?
    ) {
        ThreadPlus.submitRunnable {
            requestPost(params, url, callback, headers)
        }
    }

    private fun requestPost(
        params: MutableMap<String, String>,
        url: String,
        callback: IEMNetCallback?,
        headers: MutableMap<String, String>
    ) {
        // The string parameters become a flat JSON body; putOpt skips a null key or value instead
        // of throwing.
        val body = JSONObject()
        val entryIterator = params.entries.iterator()
        while (entryIterator.hasNext()) {
            val entry = entryIterator.next()
            body.putOpt(entry.key, entry.value)
        }
        // The headers are copied into a new HashMap before the call, so the caller's map itself is
        // not handed on.
        val map = HashMap<String, String>()
        map.putAll(headers)
        val response = ApiClient.post(
            0,
            url,
            body,
            map,
            true
        )
        val payResponse = EMPayResponse.parser(runCatching { JSONObject(response.getContent()) }.getOrDefault(JSONObject()))
        callback?.onResult(payResponse)
    }
}
