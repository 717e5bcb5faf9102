/*
 * Value holder for the membership flag and the expiry in seconds, compared and hashed by both
 * fields.
 */
package com.alralin.nounsdk.proguard.login3

/**
 * 会员信息类，包含是否为会员及会员到期时间。
 * <p>
 * 主要用于描述用户的会员状态相关信息，便于会员权益判断与管理。
 * </p>
 */
class MembershipInfo internal constructor(
    val isMember: Boolean,          // 是否为会员，true 表示是会员，false 表示非会员
    val meberExpireTime: Long       // 会员到期时间，单位为秒（时间戳）
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true // 如果两个对象引用相同，则相等
        if (other !is MembershipInfo) return false // 如果other不是MembershipInfo类型，则不相等

        // 比较各个属性
        if (isMember != other.isMember) return false
        if (meberExpireTime != other.meberExpireTime) return false

        return true
    }

    // 重写hashCode方法
    override fun hashCode(): Int {
        // Example: a member expiring at 100 hashes to 31 * 1 + 100 = 131, because a Long's hash of
        // a small non-negative value is the value itself.
        var result = if (isMember) 1 else 0 // 会员为1，非会员为0
        result = 31 * result + meberExpireTime.hashCode() // 将meberExpireTime的hashCode乘以31并加到result上

        return result // 返回result作为最终的哈希码值
    }

    override fun toString(): String {
        return "MembershipInfo(isMember=$isMember, meberExpireTime=$meberExpireTime)"
    }
}
