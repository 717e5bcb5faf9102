/*
 * Sends one local file and the page's form fields as a multipart POST on a new thread, then
 * reports a BridgeResult on the main thread. upload checks the inputs and starts the thread. post
 * reads the file and may shrink it, writes the fields, the file part and the closing boundary, and
 * turns the reply into a result.
 */
package com.alralin.nounsdk.proguard.upload.media

import android.graphics.BitmapFactory
import com.alralin.nounsdk.proguard.bridgecontext.BridgeContext
import com.alralin.nounsdk.proguard.bridgecontext.BridgeResult
import com.alralin.nounsdk.proguard.jsb.media.ChooseMediaHelper
import com.alralin.nounsdk.proguard.util.JsonUtils
import com.alralin.nounsdk.proguard.utils.ThreadUtils
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Uploads a local file to the page's url as multipart form data and answers with the reply.
 */
object MediaUploader {
    private const val BOUNDARY = "----cjpay-upload"

    // header and params are JSON objects of strings from the page; the keys are not used, as the
    // file goes over the page's own connection. An image above compressLimit KB is sent as a
    // smaller JPEG.
    fun upload(
        context: BridgeContext, filePath: String, header: String, params: String, publicKey: String,
        isecKey: String, compressLimit: Int, url: String
    ) {
        val file = File(filePath)
        // Result codes are 1 for a blank path or url or a path that is not a file, 2 when post
        // throws, the HTTP status when it is not 200, and 0 on success.
        if (filePath.isEmpty() || !file.isFile || url.isEmpty()) {
            context.onResult(BridgeResult(1, "file or url missing"))
            return
        }
        Thread {
            val result = runCatching { post(file, header, params, compressLimit, url) }
                .getOrElse { BridgeResult(2, it.message ?: "upload failed") }
            ThreadUtils.runOnMainThread { context.onResult(result) }
        }.start()
    }

    private fun post(file: File, header: String, params: String, compressLimit: Int, url: String): BridgeResult {
        var bytes = file.readBytes()
        // compressLimit is in KB. With a limit of 200, a 300 000-byte file exceeds 204 800 and is
        // decoded. Data that does not decode as an image is sent unchanged, and a limit of 0 or
        // less turns compression off.
        if (compressLimit > 0 && bytes.size > compressLimit * 1024) {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { bytes = ChooseMediaHelper.compress(it, compressLimit) }
        }
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$BOUNDARY")
        // Page headers are set after Content-Type, so a page header with the same name replaces
        // it.
        toMap(header).forEach { (k, v) -> conn.setRequestProperty(k, v) }
        conn.outputStream.use { out ->
            toMap(params).forEach { (k, v) ->
                out.write("--$BOUNDARY\r\nContent-Disposition: form-data; name=\"$k\"\r\n\r\n$v\r\n".toByteArray())
            }
            out.write("--$BOUNDARY\r\nContent-Disposition: form-data; name=\"file\"; filename=\"${file.name}\"\r\nContent-Type: application/octet-stream\r\n\r\n".toByteArray())
            out.write(bytes)
            out.write("\r\n--$BOUNDARY--\r\n".toByteArray())
        }
        val code = conn.responseCode
        if (code != HttpURLConnection.HTTP_OK) {
            return BridgeResult(code, conn.responseMessage)
        }
        val body = conn.inputStream.bufferedReader().use { it.readText() }
        // A reply body that parses as JSON is passed on as a JSONObject, and any other text as the
        // plain string.
        return BridgeResult(0, "success", runCatching { JSONObject(body) }.getOrDefault(body))
    }

    /**
     * Malformed JSON becomes null, and toStringMap turns that into an empty map, so no header or
     * field is added.
     */
    private fun toMap(json: String) = JsonUtils.toStringMap(runCatching { JSONObject(json) }.getOrNull())
}
