// Stand-in for the reward SDK's web container: keeps the bridge configs registered per host and runs a page's bridge calls.
package com.bytedance.pangrowth.reward.api

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XContextProviderFactory
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.api.IBrowserService
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class RewardBrowserService : IBrowserService {
    val configs: MutableMap<String, IBrowserService.BrowserConfig> = ConcurrentHashMap()

    /** What the pages asked to open, as String or SchemaModel; nothing is rendered. */
    val opened: MutableList<Any> = CopyOnWriteArrayList()

    override fun openSchema(context: Context, schemaModel: SchemaModel): Boolean = opened.add(schemaModel)

    override fun openSchema(context: Context, schema: String): Boolean = opened.add(schema)

    override fun getBrowserFragment(url: String): ITaskTabFragment = RewardBrowserFragment.tab(url)

    override fun registerBrowserConfig(host: String, config: IBrowserService.BrowserConfig) {
        configs[host] = config
    }

    /**
     * A page at [url] in [webView] calls bridge method [name] with [params]: the method comes from
     * the config registered for the page's host and gets the page's activity and web view.
     * Answers false when that host registered no method of that name.
     */
    fun callFromPage(url: String, name: String, params: JSONObject, activity: Activity?, webView: WebView?,
                     callback: XBridgeMethod.Callback): Boolean {
        val methods = configs[Uri.parse(url).host]?.methods ?: return false
        val method = methods.map { it.newInstance() }.firstOrNull { it.name == name } ?: return false
        if (method is XCoreBridgeMethod) {
            method.contextProviderFactory = XContextProviderFactory().apply {
                activity?.let { registerHolder(Activity::class.java, it) }
                webView?.let { registerHolder(WebView::class.java, it) }
            }
        }
        method.handle(XReadableMap(params), callback, XBridgePlatformType.WEB)
        return true
    }
}
