/*
 * Holds a user's profile, tokens, membership and wallets, and is Serializable together with its
 * nested WalletInfo. fromJson builds it from a server JSON object using opt getters. Missing keys
 * therefore give empty strings, zero or false rather than nulls, and the login type falls back to
 * guest, which isGuest checks.
 */
package com.alralin.nounsdk.proguard.user

import com.alralin.nounsdk.proguard.login2.LoginType
import org.json.JSONObject
import java.io.Serializable

/**
 * 用户信息
 */
class NounUser : Serializable {

    companion object Factory {
        /**
         * Returns null only for a null object; any other object yields a user. For {} the strings
         * are empty, the times are 0, loginType is "guest" and wallets is an empty list.
         */
        fun fromJson(json: JSONObject?): NounUser? {
            if (null == json) {
                return null
            }
            val nounUser = NounUser()
            nounUser.nickName = json.optString("nick_name")
            nounUser.avatar = json.optString("avatar")
            nounUser.thirdPartyOpenId = json.optString("third_party_open_id")
            nounUser.accessToken = json.optString("access_token")
            nounUser.refreshToken = json.optString("refresh_token")
            nounUser.openId = json.optString("open_id")
            nounUser.tokenExpireTime = json.optLong("token_expire_time")
            nounUser.loginType = json.optString("login_type", LoginType.GUEST.type)
            // Without membership_info, isMember stays false and memberExpireTime stays 0.
            json.optJSONObject("membership_info")?.let { membershipInfo ->
                nounUser.isMember = membershipInfo.optBoolean("is_member")
                nounUser.memberExpireTime = membershipInfo.optLong("member_expire_time")
            }
            val walletInfoList = mutableListOf<WalletInfo>()
            json.optJSONArray("wallet_info")?.let {
                for (i in 0 until it.length()) {
                    // Entries that are not objects are skipped, so [{"currency":2,"amount":5}, 3]
                    // gives one wallet. An object without currency gets 0 from optInt, not the
                    // field's default of 1.
                    val walletInfo = it.optJSONObject(i)
                    if (walletInfo != null) {
                        val wallet = WalletInfo()
                        wallet.currency = walletInfo.optInt("currency")
                        wallet.amount = walletInfo.optInt("amount")
                        walletInfoList.add(wallet)
                    }
                }
            }
            // Always set here, so wallets is null only on users that fromJson did not build.
            nounUser.wallets = walletInfoList
            return nounUser
        }
    }

    /**
     * 用户名称
     */
    var nickName: String? = null

    /**
     * 用户头像
     */
    var avatar: String? = null

    /**
     * 第三方 Id
     */
    var thirdPartyOpenId: String? = null

    /**
     * access token
     */
    var accessToken: String? = null

    /**
     * 刷新 token
     */
    var refreshToken: String? = null

    /**
     * 账号 Id
     */
    var openId: String? = null

    /**
     * token 过期时间
     */
    var tokenExpireTime: Long = 0

    /**
     * 登录类型
     */
    var loginType: String = LoginType.UNKNOWN.type

    /**
     * 是否是会员
     */
    var isMember: Boolean = false

    /**
     * 会员期过期时间
     */
    var memberExpireTime: Long = 0

    /**
     * 钱包基础货币信息列表
     */
    var wallets: List<WalletInfo>? = null

    /**
     * True only for the exact string "guest". A user parsed from JSON with no login_type key
     * therefore counts as a guest.
     */
    val isGuest: Boolean
        get() = loginType == LoginType.GUEST.type

    /**
     * 钱包基础货币信息
     */
    class WalletInfo : Serializable {

        /**
         * 货币类型
         */
        var currency: Int = 1

        /**
         * 货币数量
         */
        var amount: Int = 0
    }
}
