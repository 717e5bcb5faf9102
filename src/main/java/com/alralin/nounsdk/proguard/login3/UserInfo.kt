package com.alralin.nounsdk.proguard.login3

import com.alralin.nounsdk.proguard.user.NounUser
import com.alralin.nounsdk.proguard.util.TimeSource

/**
 * 用户信息类，包含用户的基本信息、钱包信息和会员信息。
 * <p>
 * 主要用于封装用户的基础资料、钱包资产以及会员状态，便于业务层统一管理和展示。
 * </p>
 */
class UserInfo internal constructor(
    val uid: Long, // 用户唯一ID
    val nickName: String, // 用户昵称
    val avatar: String, // 用户头像
    val thirdPartyOpenId: String?, // 第三方OpenID

    val walletInfos: List<Wallet>, // 钱包信息列表

    val membershipInfo: MembershipInfo, // 会员信息
) {
    /**
     * 是否有有效会员。
     * <p>
     * 判断用户是否为会员且会员未过期。
     * </p>
     * @return true 表示有有效会员，false 表示无有效会员。
     */
    fun hasValidMembership(): Boolean {
        // Dividing by 1000 puts the time in seconds to match meberExpireTime; e.g. a currentTime
        // of 5000 gives 5, valid only if the expiry exceeds 5. A non-member is never valid,
        // whatever the expiry.
        return this.membershipInfo.isMember && (TimeSource.currentTime() / 1000) < membershipInfo.meberExpireTime
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true // 如果两个对象引用相同，则相等
        if (other !is UserInfo) return false // 如果other不是UserInfo类型，则不相等

        // 比较各个属性
        if (uid != other.uid) return false
        if (nickName != other.nickName) return false
        if (avatar != other.avatar) return false
        if (thirdPartyOpenId != other.thirdPartyOpenId) return false
        // Lists compare element by element in order, so the same wallets in another order are
        // unequal.
        if (walletInfos != other.walletInfos) return false
        if (membershipInfo != other.membershipInfo) return false

        return true
    }

    // 重写hashCode方法
    override fun hashCode(): Int {
        var result = uid.hashCode() // 初始化result为uid的hashCode
        result = 31 * result + nickName.hashCode() // 将nickName的hashCode乘以31并加到result上
        result = 31 * result + avatar.hashCode() // 将avatar的hashCode乘以31并加到result上
        result = 31 * result + (thirdPartyOpenId?.hashCode() ?: 0) // 将thirdPartyOpenId的hashCode乘以31并加到result上
        result = 31 * result + walletInfos.hashCode() // 将walletInfos的hashCode乘以31并加到result上
        result = 31 * result + membershipInfo.hashCode() // 将membershipInfo的hashCode乘以31并加到result上

        return result // 返回result作为最终的哈希码值
    }

    override fun toString(): String {
        return "UserInfo(uid=$uid, nickName=$nickName, avatar=$avatar, thirdPartyOpenId=$thirdPartyOpenId, walletInfos=$walletInfos, membershipInfo=$membershipInfo)"
    }

    companion object {
        /**
         * 将Noun用户对象转换为用户信息对象。
         * @param nounUser Noun用户对象，来源于用户服务接口。
         * @return UserInfo|null 转换后的用户信息对象，openId 为空时返回 null。
         */
        fun fromNounUser(nounUser: NounUser): UserInfo? {
            val openId = nounUser.openId
            // A missing nickname gets a fixed default name and a missing avatar becomes empty; a
            // null wallet list becomes an empty list.
            val nickName = nounUser.nickName ?: "微信用户"
            val avatar = nounUser.avatar ?: ""

            // 转换membershipInfo
            val membershipInfo = MembershipInfo(
                isMember = nounUser.isMember,
                meberExpireTime = nounUser.memberExpireTime
            )

            // 转换wallets
            val walletInfos = nounUser.wallets?.map { userWallet ->
                Wallet(
                    currency = userWallet.currency,
                    amount = userWallet.amount
                )
            } ?: emptyList()

            // openId must be non-empty and becomes the numeric uid, so a non-numeric openId throws
            // NumberFormatException from toLong.
            return if (openId.isNullOrEmpty()) {
                null
            } else {
                UserInfo(
                    uid = openId.toLong(),
                    nickName = nickName,
                    avatar = avatar,
                    thirdPartyOpenId = nounUser.thirdPartyOpenId,
                    walletInfos = walletInfos,
                    membershipInfo = membershipInfo
                )
            }
        }
    }

}
