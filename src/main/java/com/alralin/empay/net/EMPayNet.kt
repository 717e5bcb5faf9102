/*
 * Builds request URLs by joining the configured host, or a built-in default, with paths from
 * `EMInfo.config`. It forwards GET and POST calls to the network implementation the config
 * injects, and a call does nothing when the config or that implementation is absent.
 */
package com.alralin.empay.net

import com.alralin.empay.IEMNetCallback
import com.alralin.empay.IEMNetWork
import com.alralin.empay.init.EMInfo

object EMPayNet : IEMNetWork {

    fun getHost(): String {
        return EMInfo.config?.onHost() ?: "https://pay-api.example"
    }

    fun urlCreateOrder(): String {
        return "${getHost()}${EMInfo.config?.url4CreateOrder}"
    }

    fun urlQueryOrder(): String {
        return "${getHost()}${EMInfo.config?.url4QueryOrder}"
    }

    override fun execPost(
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        callback: IEMNetCallback?
    ) {
        EMInfo.config?.onNetWorkInject()?.execPost(url, params, headers, callback)
    }

    override fun execGet(
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        callback: IEMNetCallback?
    ) {
        EMInfo.config?.onNetWorkInject()?.execGet(url, params, headers, callback)
    }
}
