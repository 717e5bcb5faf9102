/*
 * Plays a web page inside the reward browser. It makes sure RewardInitHelper has registered its
 * bridge configuration, then sends named bridge calls for URL and collects the answers. start must
 * run before any call. callAll holds the caller on the main looper until at least one answer has
 * arrived, and call wraps optional data under a "data" key and returns only the first answer.
 * data, codeMsg and event take answer fields and pushed JavaScript events apart for assertions.
 */
package com.alralin.nounsdk.proguard.bridge

import android.app.Activity
import android.webkit.WebView
import com.alralin.nounsdk.awaitMain
import com.alralin.nounsdk.proguard.bootstrap.RewardInitHelper
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport
import com.bytedance.pangrowth.reward.api.RewardBrowserService
import com.bytedance.pangrowth.reward.api.RewardConfig
import com.bytedance.pangrowth.reward.api.RewardSDK
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/** The reward web container's part: after RewardInitHelper registered, a page on a registered host calls bridge methods. */
object BridgesPage {
    const val URL = "https://sp-api.alpha.example/h5/reward"
    val browser get() = RewardSDK.browserService() as RewardBrowserService

    fun start() {
        LoginAccountSupport.start()
        // Init runs only while no configs are registered, so later callers skip it once the first
        // init has filled them.
        if (browser.configs.isEmpty()) {
            val done = AtomicBoolean()
            // The completion lambda sets done, and the wait below holds the caller until init has
            // reported back.
            RewardInitHelper.init(LoginAccountSupport.app, RewardConfig()) { done.set(true) }
            await { done.get() }
        }
    }

    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** All answers to one call, once the first has come. */
    fun callAll(name: String, params: JSONObject, activity: Activity? = activity(), webView: WebView? = null): List<Map<String, Any>> {
        val answers = CopyOnWriteArrayList<Map<String, Any>>()
        // check fails at once when callFromPage returns false, rather than waiting for an answer
        // that would never come.
        check(browser.callFromPage(URL, name, params, activity, webView) { answers.add(it) })
        await { answers.isNotEmpty() }
        return answers
    }

    fun call(name: String, data: JSONObject? = null, activity: Activity? = activity(), webView: WebView? = null) =
        callAll(name, JSONObject().apply { data?.let { put("data", it) } }, activity, webView)[0]

    /**
     * Throws if the answer has no map under "data"; only the element types go unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    fun data(answer: Map<String, Any>) = answer["data"] as Map<String, Any?>

    fun codeMsg(answer: Map<String, Any>) = answer["code"] to answer["msg"]

    /** The data of event [name] if it was the web view's last JavaScript. */
    fun event(webView: WebView, name: String): JSONObject? = shadowOf(webView).lastEvaluatedJavascript
        ?.takeIf { it.contains("\"$name\"") }?.substringAfter("detail: ")?.removeSuffix("));")?.removeSuffix("}")
        ?.let { JSONObject(it) }

    /**
     * start and callAll both wait through this, so every wait in the bridge tests uses the same
     * awaitMain setting.
     */
    fun await(condition: () -> Boolean) = awaitMain(100, condition)
}
