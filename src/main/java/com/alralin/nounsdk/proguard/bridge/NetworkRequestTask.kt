package com.alralin.nounsdk.proguard.bridge

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale

/**
 * One HTTP request for nounRequestNetwork. params is a JSON object (or an already encoded
 * string): the query of a GET, else the body, as JSON when bodyContentType names json and
 * form-encoded otherwise. header is a JSON object of request headers. A 2xx reply answers
 * onSuccess(body, reply headers as a JSON object string); any other reply or error answers
 * onFailure(http code or -1, message).
 */
class NetworkRequestTask(
    private val url: String,
    private val method: String,
    private val params: String,
    private val bodyContentType: String,
    private val header: String,
    private val callback: Callback
) : Runnable {

    interface Callback {
        fun onSuccess(response: String, respHeader: String)
        fun onFailure(code: Int, msg: String)
    }

    override fun run() {
        var code = -1
        var body: String? = null
        var respHeader = ""
        var error = ""
        var conn: HttpURLConnection? = null
        try {
            val verb = method.ifEmpty { "GET" }.uppercase(Locale.ROOT)
            val paramText = encode(params)
            val target = if (verb == "GET" && paramText.isNotEmpty()) {
                url + (if (url.contains('?')) "&" else "?") + paramText
            } else url
            conn = URL(target).openConnection() as HttpURLConnection
            conn.requestMethod = verb
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            if (header.isNotEmpty()) {
                val headers = JSONObject(header)
                headers.keys().forEach { conn.setRequestProperty(it, headers.optString(it)) }
            }
            if (verb != "GET") {
                val json = bodyContentType.contains("json", ignoreCase = true)
                conn.setRequestProperty("Content-Type", bodyContentType.ifEmpty { FORM })
                conn.doOutput = true
                conn.outputStream.use { it.write((if (json) params else paramText).toByteArray()) }
            }
            code = conn.responseCode
            if (code in 200..299) {
                body = conn.inputStream.bufferedReader().use { it.readText() }
                respHeader = JSONObject().apply {
                    conn.headerFields.forEach { (k, v) -> if (k != null) put(k, v.joinToString(",")) }
                }.toString()
            } else {
                error = conn.responseMessage ?: ""
            }
        } catch (e: Exception) {
            error = e.toString()
        } finally {
            conn?.disconnect()
        }
        if (body != null) callback.onSuccess(body, respHeader) else callback.onFailure(code, error)
    }

    /** A JSON object becomes key=value pairs; any other text is taken as already encoded. */
    private fun encode(text: String): String {
        val json = runCatching { JSONObject(text) }.getOrNull() ?: return text
        return json.keys().asSequence().joinToString("&") {
            URLEncoder.encode(it, "UTF-8") + "=" + URLEncoder.encode(json.optString(it), "UTF-8")
        }
    }

    private companion object {
        const val TIMEOUT_MS = 15_000
        const val FORM = "application/x-www-form-urlencoded"
    }
}
