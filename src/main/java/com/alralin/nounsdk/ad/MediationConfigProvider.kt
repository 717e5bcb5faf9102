/*
 * Supplies mediation settings to the ad SDK. The publisher device id and the local extras come
 * from didProvider. Each feature flag returns false, and the optional values are null or an empty
 * JSON object. didProvider is called on every read rather than cached, so a changed id shows up on
 * the next read.
 */
package com.alralin.nounsdk.ad

import com.bytedance.sdk.openadsdk.mediation.init.IMediationConfig
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment
import org.json.JSONObject
import java.util.HashMap
import java.util.UUID

class MediationConfigProvider(private val didProvider: () -> String): IMediationConfig {
    override fun getPublisherDid(): String {
        return didProvider()
    }

    override fun isWxInstalled(): Boolean {
        return false
    }

    override fun isSupportH265(): Boolean {
        return false
    }

    override fun isSupportSplashZoomout(): Boolean {
        return false
    }

    override fun getHttps(): Boolean {
        return false
    }

    override fun getCustomLocalConfig(): JSONObject? {
        return JSONObject()
    }

    override fun getMediationConfigUserInfoForSegment(): MediationConfigUserInfoForSegment? {
        return null
    }

    override fun isOpenAdnTest(): Boolean {
        return false
    }

    override fun wxAppId(): String? {
        return null
    }

    override fun getOpensdkVer(): String? {
        return null
    }

    /**
     * Builds a new map on each call, so each call gets a fresh random jf_req_id. The keys match
     * those AdInitMediationImpl puts in its user data.
     */
    override fun getLocalExtra(): MutableMap<String, Any>? {
        val extra = HashMap<String, Any>()
        extra["jf_req_id"] = UUID.randomUUID().toString()
        extra["media_did"] = didProvider()
        return extra
    }
}
