/*
 * Implements every WebViewHost member with an empty body or a fixed return value. It can therefore
 * be passed wherever a host is required without opening, closing or reporting anything itself.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Intent
import com.alralin.nounsdk.proguard.bridgecontext.BridgeContext
import com.alralin.nounsdk.proguard.core.CJPayHostInfo
import com.alralin.nounsdk.proguard.host.WebViewHost
import com.alralin.nounsdk.proguard.webview.WebViewConfigBean
import com.alralin.nounsdk.proguard.webview.WebViewInfoBean

// No-op host: the close-and-callback flow only needs a host instance, not its behaviour.
class CloseCallbackHost : WebViewHost {
    /**
     * Builds a new default config on each call rather than handing out a shared instance.
     */
    override fun createConfigBean(): WebViewConfigBean {
        return WebViewConfigBean()
    }


    /**
     * This host gives null for url, title, title params, host info and intent, so any code using
     * it has to accept null from each of these.
     */
    override fun getUrl(): String? {
        return null
    }

    override fun getTitle(): String? {
        return null
    }

    override fun reload() {}

    override fun showDialog(title: String, content: String, value: Int, confirm: String, cancel: String, enableAnimation: String) {
    }

    override fun onPageFinished() {

    }

    /**
     * The source is an empty string, not null.
     */
    override fun getSource(): String {
        return ""
    }

    override fun closePage() {

    }

    override fun setIdList(idList: MutableList<String>) {

    }

    override fun openWebView(webViewInfoBean: WebViewInfoBean) {

    }

    override fun removeById(id: String) {

    }

    override fun setBridgeContext(bridgeContext: BridgeContext) {

    }

    override fun onStateChanged(value: Int) {

    }

    override fun setResultCode(value: Int) {

    }

    override fun onPageStarted() {

    }

    override fun onLoadError(value: Int, url: String, errMsg: String) {

    }

    override fun buildTitleParams(title: String, subTitle: String): Map<String, String>? {
        return null
    }

    override fun getHostInfo(): CJPayHostInfo? {
        return null
    }

    override fun onDestroy() {

    }

    /**
     * Returning false means this host never claims a URL as handled.
     */
    override fun shouldOverrideUrl(url: String): Boolean {
        return false
    }

    override fun buildIntent(webviewInfoBean: WebViewInfoBean, hostInfo: CJPayHostInfo): Intent? {
        return null
    }

    override fun onServiceCalled(service: String) {

    }
}
