/*
 * Builds the ItemDelegate that wraps a given list item.
 */
package com.alralin.nounsdk.proguard.recycler

interface ItemDelegateFactory {
    fun createView(data: Any): ItemDelegate<Any>
}
