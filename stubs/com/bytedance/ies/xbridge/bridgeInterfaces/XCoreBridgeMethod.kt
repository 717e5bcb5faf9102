// Stand-in for the XBridge SDK: base of the bridge methods, answering the page through its Callback.
package com.bytedance.ies.xbridge.bridgeInterfaces

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XContextProviderFactory

abstract class XCoreBridgeMethod : XBridgeMethod() {
    /** Set by the web container before handle: gives the page's Activity and WebView. */
    var contextProviderFactory: XContextProviderFactory? = null

    override fun getAccess(): Access = Access.PRIVATE

    fun onSuccess(callback: Callback, data: Map<String, Any>, msg: String = "") {
        callback.invoke(mapOf("code" to 1, "msg" to msg, "data" to data))
    }

    fun onFailure(callback: Callback, code: Int, msg: String, data: Map<String, Any> = emptyMap()) {
        callback.invoke(mapOf("code" to code, "msg" to msg, "data" to data))
    }
}
