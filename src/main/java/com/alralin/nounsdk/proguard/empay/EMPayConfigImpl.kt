/*
 * Supplies the payment SDK's configuration: the API host from ApiClient, the device and install
 * IDs from AppLogProxy, the order endpoints and a network bridge. The optional hooks for
 * environment and risk data return null. SDK events are forwarded to EventTracker.
 */
package com.alralin.nounsdk.proguard.empay

import android.util.Pair
import com.bytedance.pangrowth.reward.helper.AppLogProxy
import com.alralin.empay.EMPayConfig
import com.alralin.empay.IEMNetWork
import com.alralin.nounsdk.proguard.net.ApiClient
import com.alralin.nounsdk.proguard.event.EventTracker
import org.json.JSONObject

class EMPayConfigImpl : EMPayConfig {

    override fun onHost() = ApiClient.buildUrl("")

    override fun onPpeOrBoe(): Pair<Int, String>? {
        return null
    }

    // Sdk内发起网络请求时，需要代理出去
    // Sdk内封装了网络请求，需要请求时可以代理出去。
    override fun onNetWorkInject(): IEMNetWork? {
        return EMPayNetWork()
    }

    override fun getDid(): String {
        return AppLogProxy.getDid()
    }

    override fun getIId(): String {
        return AppLogProxy.getInstallId()
    }

    override fun getAppId(): String {
        return "YOUR_APP_ID"
    }

    // 风控相关数据
    override fun getRiskInfo(): Map<String, String>? {
        return null
    }

    // 自定义埋点上报
    override fun onEventSender(eventName: String?, params: JSONObject?) {
        // Events with a null name are dropped, while a null params object is passed on as it is.
        eventName?.let {
            EventTracker.track(eventName, params)
        }
    }


    /**
     * Both order endpoints are given as paths under the /sp/api/combo prefix.
     */
    override fun getUrl4CreateOrder(): String {
        return "/sp/api/combo/create_order"
    }

    override fun getUrl4QueryOrder(): String {
        return "/sp/api/combo/query_order"
    }
}
