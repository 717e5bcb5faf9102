/*
 * Names six kinds of unlock, from free viewing to recharge.
 */
package com.alralin.nounsdk.proguard.drama

/**
 * 解锁类型。
 */
enum class UnlockType {
    FREE,
    UNLOCKED,
    MEMBERSHIP_FREE,
    AUTO_UNLOCK,
    BUY,
    RECHARGE
}
