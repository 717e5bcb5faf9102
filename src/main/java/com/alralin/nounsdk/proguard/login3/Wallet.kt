/*
 * Value holder for one currency balance, equal when both currency and amount match.
 */
package com.alralin.nounsdk.proguard.login3

class Wallet internal constructor(
    val currency: Int,  // 货币类型
    val amount: Int     // 货币余额
        ) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true // 如果两个对象引用相同，则相等
        if (other !is Wallet) return false // 如果other不是Wallet类型，则不相等

        // 比较各个属性
        if (currency != other.currency) return false
        if (amount != other.amount) return false

        return true
    }

    // 重写hashCode方法
    override fun hashCode(): Int {
        // Example: currency 1 and amount 50 give 31 * 1 + 50 = 81; large values wrap in Int
        // arithmetic.
        var result = currency // 初始化result为currency
        result = 31 * result + amount // 将result乘以31并加上amount

        return result // 返回result作为最终的哈希码值
    }

    override fun toString(): String {
        return "Wallet(currency=$currency, amount=$amount)"
    }
}
