/*
 * Caches the primary and secondary users with their token expiry in seconds, plus the primary
 * login type, in sp_noun_user_info preferences. Values load once, on first use of the object. The
 * save methods write both memory and preferences, and clear resets only the primary record.
 * isAutoLoginValid and isExpired judge the primary record against the current time.
 */
package com.alralin.nounsdk.proguard.session

import com.bytedance.sdk.dp.utils.SPUtils
import com.alralin.nounsdk.proguard.login2.LoginManager
import com.alralin.nounsdk.proguard.login2.LoginType
import com.alralin.nounsdk.proguard.user.NounUser
import org.json.JSONObject

object UserInfoStore {

    val prefs: SPUtils = SPUtils.getInstance("sp_noun_user_info")
    var type: String = LoginType.UNKNOWN.type
    var userInfo: NounUser? = null
    var expireTime = 0L
    var secondaryUserInfo: NounUser? = null
    var secondaryExpireTime = 0L

    init {
        //load info from cache sp
        type = prefs.getString("type")
        expireTime = prefs.getLong("exp", 0)
        val infoJson = prefs.getString("info", null)
        // An empty string, as written by clear, counts as no user. JSON that fails to parse also
        // leaves userInfo null.
        if (!infoJson.isNullOrEmpty()) {
            try {
                userInfo = NounUser.fromJson(JSONObject(infoJson))
            } catch (_: Exception) {
            }
        }
        secondaryExpireTime = prefs.getLong("exp2", 0)
        val infoJson2 = prefs.getString("info2", null)
        if (infoJson2 != null) {
            try {
                secondaryUserInfo = NounUser.fromJson(JSONObject(infoJson2))
            } catch (_: Exception) {
            }
        }
    }

    /**
     * This is not a pure check: when the record is valid, it also starts LoginManager.autoLogin
     * with the stored type. For example, an expiry 3600 seconds ahead gives diff 3600, which is
     * valid. An expiry 90000 ahead, or one already past, is not.
     */
    fun isAutoLoginValid(): Boolean {
        val time: Long = System.currentTimeMillis() / 1000
        val diff = expireTime - time
        // valid only when the token expires within the next day (in seconds)
        val valid = userInfo != null && userInfo?.openId != null
                && type != LoginType.UNKNOWN.type
                && expireTime > 0 && (diff > 0 && diff < 86400)
        AppLogger.log("auto login: $valid, $diff")
        if (valid) {
            //start proactively auto login
            LoginManager.autoLogin(type)
        }
        return valid
    }

    /**
     * True only for a complete record whose expiry has passed. An expiry 100 seconds ago gives
     * diff -100. A diff of 0 counts as neither expired nor valid for auto login.
     */
    fun isExpired(): Boolean {
        val time: Long = System.currentTimeMillis() / 1000
        val diff = expireTime - time
        return userInfo != null && userInfo?.openId != null
                && type != LoginType.UNKNOWN.type
                && expireTime > 0 && diff < 0
    }

    /**
     * The secondary user and its expiry stay untouched, both in memory and in preferences.
     */
    fun clear() {
        //clear user info
        type = LoginType.UNKNOWN.type
        userInfo = null
        expireTime = 0L
        prefs.put("info", "")
        prefs.put("type", 0)
        prefs.put("type", "")
    }

    /**
     * userInfo always changes in memory. Expiry and preferences update only when infoJson has at
     * least one key. A null or empty loginTypeStr keeps the previous type.
     */
    fun saveUser(loginTypeStr: String?, user: NounUser, infoJson: JSONObject?) {
        userInfo = user
        //save user info
        if (infoJson?.length() ?: 0 > 0) {
            try {
                prefs.put("info", infoJson.toString())
                prefs.put("exp", user.tokenExpireTime)
                expireTime = user.tokenExpireTime
                if (!loginTypeStr.isNullOrEmpty()) {
                    type = loginTypeStr
                    prefs.put("type", loginTypeStr)
                }
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * As with saveUser, the user changes in memory even when infoJson is null or empty, but then
     * nothing is persisted and the secondary expiry is kept.
     */
    fun saveSecondaryUser(user: NounUser, infoJson: JSONObject?) {
        secondaryUserInfo = user
        //save user info
        if (infoJson?.length() ?: 0 > 0) {
            try {
                prefs.put("info2", infoJson.toString())
                prefs.put("exp2", user.tokenExpireTime)
                secondaryExpireTime = user.tokenExpireTime
            } catch (ignore: Exception) {
            }
        }
    }
}
