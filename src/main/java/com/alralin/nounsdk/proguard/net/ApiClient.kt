/*
 * Sends blocking HTTP requests over HttpURLConnection and wraps each reply as a NetResponse. get
 * and post both go to execute, which adds the debug environment headers and runs the request
 * through the SDK interceptor. The interceptor gets a one-step chain whose proceed does the actual
 * send, and the response headers are then copied out. An IOException becomes code -1 with an empty
 * body, while an HTTP error status is still returned with its code and error body.
 */
package com.alralin.nounsdk.proguard.net

import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.core.debug.DebugSettings
import com.alralin.nounsdk.proguard.config.NounSdk
import com.alralin.nounsdk.proguard.util.AppContextProvider
import com.alralin.nounsdk.utils.NounPropertiesUtils
import com.bytedance.pangrowth.net.k3.Headers
import com.bytedance.pangrowth.net.k3.Interceptor
import com.bytedance.pangrowth.net.k3.Request
import com.bytedance.pangrowth.net.k3.Response
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The SDK's HTTP client for its backend. The base URL is the system property noun.api.base_url
 * when set, else api_base_url of noun_sdk.properties. Calls block; callers run them on a worker.
 */
object ApiClient {
    private const val BASE_URL_PROPERTY = "noun.api.base_url"

    fun getAppId(): String = ApiContext.appid ?: ""

    /**
     * Trailing slashes are removed from the base before the path is appended, so base "b/" with
     * path "/p" gives "b/p". A path without a leading slash is joined with no separator.
     */
    fun buildUrl(path: String): String {
        val base = System.getProperty(BASE_URL_PROPERTY)
            ?: NounPropertiesUtils.inst(AppContextProvider.getContext()).getString("api_base_url", "")
        return base.trimEnd('/') + path
    }

    /**
     * GET sends no body; the isJson flag only matters for POST.
     */
    fun get(flags: Int, url: String, headers: Map<String, String>?): NetResponse =
        execute("GET", url, null, headers, true)

    /**
     * The body goes as JSON, or as a form of its top-level values when isJson is false.
     */
    fun post(flags: Int, url: String, body: JSONObject?, headers: Map<String, String>?, isJson: Boolean = true): NetResponse =
        execute("POST", url, body, headers, isJson)

    /**
     * Each request passes the token interceptor (token SDK headers and X-Tt-sp-user-token, and the
     * token SDK keeps what the reply sends) and carries the debug PPE header when one is set.
     */
    private fun execute(method: String, url: String, body: JSONObject?, headers: Map<String, String>?, isJson: Boolean): NetResponse {
        return try {
            // The headers are copied into a fresh map, so the caller's map is never changed.
            val sent = LinkedHashMap(headers ?: emptyMap())
            // Reading the debug header may throw, which counts as no header. A non-empty value
            // adds both PPE headers.
            runCatching { DebugSettings.ppeHeader }.getOrNull()?.takeIf { it.isNotEmpty() }?.let {
                sent["x-use-ppe"] = "1"
                sent["x-tt-env"] = it
            }
            val first = Request(url, sent)
            // The interceptor may change the request before calling proceed. send uses the request
            // it is handed rather than first, so those changes reach the wire.
            val response = NounSdk.createInterceptor().intercept(object : Interceptor.Chain {
                override fun request(): Request = first
                override fun proceed(request: Request): Response = send(method, request, body, isJson)
            })
            val responseHeaders = HashMap<String, String>()
            val h = response.headers()
            // Only the first value of each header name is kept.
            for (i in 0 until h.size()) responseHeaders.putIfAbsent(h.name(i), h.value(i))
            NetResponse(response.code(), response.body(), responseHeaders, "HTTP ${response.code()}")
        } catch (e: IOException) {
            NetResponse(-1, "", null, e.message)
        }
    }

    private fun send(method: String, request: Request, body: JSONObject?, isJson: Boolean): Response {
        val connection = URL(request.url().a()).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            // Connect and read timeouts are 15 s each; a timeout surfaces as an IOException.
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            request.headers().forEach { (key, value) -> connection.setRequestProperty(key, value) }
            if (method == "POST") {
                // A form body URL-encodes each top-level key and its optString value and joins the
                // pairs with &, so {"a":"x y","b":2} becomes a=x+y&b=2. A null body sends "{}" as
                // JSON or an empty form.
                val payload = if (isJson) (body ?: JSONObject()).toString()
                else body?.keys()?.asSequence()?.joinToString("&") {
                    java.net.URLEncoder.encode(it, "UTF-8") + "=" + java.net.URLEncoder.encode(body.optString(it), "UTF-8")
                } ?: ""
                connection.setRequestProperty("Content-Type",
                    if (isJson) "application/json; charset=utf-8" else "application/x-www-form-urlencoded")
                connection.doOutput = true
                connection.outputStream.use { it.write(payload.toByteArray(Charsets.UTF_8)) }
            }
            val status = connection.responseCode
            // Statuses of 400 and above are read from the error stream; when that stream is null
            // the body is empty.
            val stream = if (status < 400) connection.inputStream else connection.errorStream
            val content = stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
            return Response(status, Headers(connection.headerFields), content)
        } finally {
            // The connection is released even when writing or reading throws.
            connection.disconnect()
        }
    }
}
