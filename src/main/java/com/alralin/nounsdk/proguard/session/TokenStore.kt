/*
 * Keeps a primary and a secondary user token in memory and in preferences under t and t2. Tokens
 * are read from response headers and written onto request builders.
 */
package com.alralin.nounsdk.proguard.session

import android.text.TextUtils
import com.bytedance.pangrowth.net.k3.Request
import com.alralin.nounsdk.api.utils.ApiSp
import java.util.Locale

object TokenStore {

    private var userToken: String?
    private var userTokenSecondary: String?
    private val prefs: ApiSp = ApiSp.getInstance("sp_noun_token_info")

    /**
     * Kotlin initializes members in declaration order, so this block must stay below prefs.
     */
    init {
        userToken = prefs.getString("t")
        userTokenSecondary = prefs.getString("t2")
    }

    fun saveTokenFromHeaders(isSecondary: Boolean, headers: Map<String, String?>?) {
        if (headers == null) return
        for ((key, value) in headers) {
            if (key == null) continue
            // Names match case-insensitively, so x-tt-sp-user-token also matches. The first
            // non-empty match wins.
            if ("X-Tt-sp-user-token".uppercase(Locale.ROOT) == key.uppercase(Locale.ROOT)
                && !TextUtils.isEmpty(value)
            ) {
                if (isSecondary) {
                    userTokenSecondary = value
                    prefs.put("t2", value)
                } else {
                    userToken = value
                    prefs.put("t", value)
                }
                break
            }
        }
    }

    /**
     * Only the primary token is cleared, so applyToken then falls back to any stored secondary
     * token.
     */
    fun clearToken() {
        userToken = null
        prefs.put("t", "")
    }

    fun applyToken(builder: Request.Builder?) {
        if (!TextUtils.isEmpty(userToken)) {
            builder?.b("X-Tt-sp-user-token", userToken)
        } else if (!TextUtils.isEmpty(userTokenSecondary)) {
            builder?.b("X-Tt-sp-user-token", userTokenSecondary)
        }
    }

}
