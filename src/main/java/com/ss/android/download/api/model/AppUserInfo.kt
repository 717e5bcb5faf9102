/*
 * Holds identifying strings for the host app and its user, built through a chained Builder that
 * copies its values into a new instance on build().
 */
package com.ss.android.download.api.model

/**
 * The constructor is private, so instances come only from Builder.build; the fields stay var and
 * can be changed after building.
 */
class AppUserInfo private constructor(builder: Builder) {
    var appName: String? = null
    var appId: String? = null
    var channel: String? = null
    var appVersion: String? = null
    var versionCode: String? = null
    var userId: String? = null
    var deviceId: String? = null

    /**
     * Each setter stores its value and returns this builder for chaining; any field that is never
     * set stays null.
     */
    class Builder {
        var mAppName: String? = null
        var mAppId: String? = null
        var mChannel: String? = null
        var mAppVersion: String? = null
        var mVersionCode: String? = null
        var mUserId: String? = null
        var mDeviceId: String? = null
        fun appName(appName: String?): Builder {
            mAppName = appName
            return this
        }

        fun appId(appId: String?): Builder {
            mAppId = appId
            return this
        }

        fun channel(channel: String?): Builder {
            mChannel = channel
            return this
        }

        fun appVersion(appVersion: String?): Builder {
            mAppVersion = appVersion
            return this
        }

        fun versionCode(versionCode: String?): Builder {
            mVersionCode = versionCode
            return this
        }

        fun userId(userId: String?): Builder {
            mUserId = userId
            return this
        }

        fun deviceId(deviceId: String?): Builder {
            mDeviceId = deviceId
            return this
        }

        /**
         * Every call creates a fresh instance from the builder's current values, so one builder
         * can produce several instances.
         */
        fun build(): AppUserInfo {
            return AppUserInfo(this)
        }

    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this runs after the
     * null initializers above and the builder's values replace them.
     */
    init {
        appName = builder.mAppName
        appId = builder.mAppId
        channel = builder.mChannel
        appVersion = builder.mAppVersion
        versionCode = builder.mVersionCode
        userId = builder.mUserId
        deviceId = builder.mDeviceId
    }
}
