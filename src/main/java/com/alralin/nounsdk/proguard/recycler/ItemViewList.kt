/*
 * Keeps a list's delegates in order, starting from the given list's items, or empty when it is
 * null.
 */
package com.alralin.nounsdk.proguard.recycler

class ItemViewList(itemViews: List<ItemDelegate<Any>>?) {

    val items = mutableListOf<ItemDelegate<Any>>()

    init {
        itemViews?.let { items += it }
    }

    operator fun get(index: Int): ItemDelegate<Any> {
        return items[index]
    }

    /**
     * Items at start and after it shift right; start must lie in 0..size, or the list throws
     * IndexOutOfBoundsException.
     */
    fun insertAll(start: Int, collection: List<ItemDelegate<Any>>) {
        items.addAll(start, collection)
    }

    fun clear() {
        items.clear()
    }
}
