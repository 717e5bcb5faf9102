/*
 * Closed set of header states that UnlockToastView shows, three of them carrying a price.
 */
package com.alralin.nounsdk.core.detail.widget

sealed class HeaderType {
    class TypeCountdown(private val price: Int): HeaderType()

    class TypeConsume(val price: Int): HeaderType()

    class TypeAutoConsume(val price: Int): HeaderType()

    class VipFreeUnlock : HeaderType()

    class TypeSuccess: HeaderType()
}
