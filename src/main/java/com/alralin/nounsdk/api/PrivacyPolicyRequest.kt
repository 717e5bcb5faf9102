/*
 * Fetches the privacy-policy settings for an app id with an HTTP GET on a background thread, then
 * reports the result to an IPrivacyRequestCallback on the main thread. sentRequest builds the
 * query, checks the HTTP status and the response "code", and reads the notice text and two page
 * URLs from data.policy_config. getStringFromInputStream turns the response body into the string
 * that gets parsed. Every rejected response posts onFail, and a complete one posts onSuccess.
 */
package com.alralin.nounsdk.api

import android.os.Handler
import android.os.Looper
import com.alralin.nounsdk.proguard.net.ApiClient
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.net.URLEncoder
import java.net.HttpURLConnection
import org.json.JSONObject

class PrivacyPolicyRequest internal constructor(
    private val appId: String,
    val callback: IPrivacyRequestCallback
) {
    /**
     * Bound to the main looper, so callbacks run on the UI thread even though the work runs on a
     * worker thread.
     */
    val  handler = Handler(Looper.getMainLooper())

    companion object {
        // 请求隐私政策的url
        // Its host is the API base-URL setting.
        private val PATH: String
            get() = ApiClient.buildUrl("/sp/api/init/boot_settings")
        private const val TAG = "PrivacyPolicyRequest"

        // Default notice text, used when the server sends a blank privacy_box_text.
        private const val NOTE =
            "我们会遵循隐私政策收集、使用信息、但不会仅因同意本隐私政策而采用强制捆绑的方式收集信息。在您浏览时，为了您浏览视频以及缓存相关文件，我们会申请读取外部存储和写入外部存储权限，用于存储用户使用是产出的数据信息。为了实现服务安全及保证服务稳定，我们可能需要收集设备信息(IMEI、OAID、手机序列号、设备唯一识别码、网络类型)、日志信息及其他必要信息等其他权限，用于标识存储信息唯一性。"
    }

    fun sentRequest() {
        // Android does not allow network I/O on the main thread. Each call starts its own new
        // thread.
        Thread {
            try {
                // For appId "123", this builds the query "aid=123&req_type=privacy".
                val param = URLEncoder.encode("aid", "UTF-8") + "=" +
                        URLEncoder.encode(appId, "UTF-8")
                val type = URLEncoder.encode("req_type", "UTF-8") + "=" +
                        URLEncoder.encode("privacy", "UTF-8")
                var path = "$PATH?$param&$type"
                val url = URL(path)
                val connection = url.openConnection() as HttpURLConnection
                connection.connectTimeout = 30 * 1000
                connection.requestMethod = "GET"
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Charset", "UTF-8")
                connection.setRequestProperty("Accept-Charset", "UTF-8")
                connection.connect()
                val responseCode = connection.responseCode
                // Only status 200 is accepted, so other 2xx codes also go to onFail.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    handler.post { callback.onFail() }
                } else {
                    val result = connection.inputStream
                    val res = getStringFromInputStream(result)
                    val jsonObject = JSONObject(res)
                    // optString returns "" for a missing key, so a response without "code" fails
                    // here.
                    if ("PC0000" != jsonObject.optString("code")) {
                        handler.post { callback.onFail() }
                    } else {
                        val data = jsonObject.optJSONObject("data")
                        val policyConfig = data?.optJSONObject("policy_config")
                        if (policyConfig == null) {
                            handler.post { callback.onFail() }
                        } else {
                            var note = policyConfig.optString("privacy_box_text")
                            if (note.isNullOrBlank()) {
                                note = NOTE
                            }
                            val h5List = policyConfig.optJSONArray("policy_h5_list")
                            // At least two entries are needed. The first gives the userUrl and the
                            // second the privacyUrl, and any later entries are ignored.
                            if (h5List == null || h5List.length() < 2) {
                                handler.post { callback.onFail() }
                            } else {
                                // An entry that is not a JSONObject becomes "", which the blank
                                // check below turns into onFail.
                                val userUrl = (h5List.get(0) as? JSONObject)?.optString("h5_url").orEmpty()
                                val privacyUrl = (h5List.get(1) as? JSONObject)?.optString("h5_url").orEmpty()
                                if (userUrl.isNullOrBlank() || privacyUrl.isNullOrBlank()) {
                                    handler.post { callback.onFail() }
                                } else {
                                    handler.post { callback.onSuccess(userUrl, privacyUrl, note) }
                                }
                            }
                        }
                    }
                }
                connection.disconnect()
            } catch (e: Exception) {
                e.printStackTrace()
                handler.post { callback.onFail() }
            }
        }.start()
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1, then closes the input stream.
     */
    @Throws(IOException::class)
    private fun getStringFromInputStream(inputStream: InputStream): String {
        val outputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var len: Int
        while (inputStream.read(buffer).also { len = it } != -1) {
            outputStream.write(buffer, 0, len)
        }
        inputStream.close()
        val result = outputStream.toString()
        outputStream.close()
        return result
    }

}
