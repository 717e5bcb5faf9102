/*
 * Wraps every request on the network chain. Before sending, each non-empty key/value pair that d.a
 * returns for the URL is passed to builder.b, and then TokenStore writes the stored user token.
 * After the response arrives, its non-empty headers are turned into c_2 entries and handed back to
 * d.a together with the same URL.
 */
package com.alralin.nounsdk.proguard.session

import android.text.TextUtils
import com.bytedance.pangrowth.net.k3.Headers
import com.bytedance.pangrowth.net.k3.Interceptor
import com.bytedance.pangrowth.net.k3.Request
import com.bytedance.pangrowth.net.k3.Response
import com.ss.android.token.c_2
import com.ss.android.token.d
import java.io.IOException

class TokenInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val urlString = chain.request().url().a().toString()
        val isInterceptUrl = shouldIntercept(urlString)
        // All changes go to this builder, and the request that proceeds is built from it.
        val builder: Request.Builder = chain.request().newBuilder()
        if (isInterceptUrl) {
            val headers = d.a(urlString)
            if (headers != null) {
                for ((key, value) in headers) {
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        builder.b(key, value)
                    }
                }
            }
            TokenStore.applyToken(builder)
        }

        val response = chain.proceed(builder.build())
        if (isInterceptUrl) {
            d.a(urlString, parseHeaders(response.headers()))
        }
        return response
    }

    private fun shouldIntercept(urlString: String): Boolean {
        return true
    }

    /**
     * Null headers give an empty list. Entries with an empty name or value are dropped.
     */
    private fun parseHeaders(headers: Headers?): List<c_2> {
        val result = mutableListOf<c_2>()
        val size = headers?.size() ?: 0

        for (i in 0 until size) {
            val key = headers?.name(i)
            val value = headers?.value(i)
            if (!key.isNullOrEmpty() && !value.isNullOrEmpty()) {
                result.add(c_2(key, value))
            }
        }
        return result
    }

}
