/*
 * Pairs one list item's data with how it binds into an ItemViewHolder; subclasses supply the
 * binding and the view type, while bind and unbind toggle a recycled flag.
 */
package com.alralin.nounsdk.proguard.recycler

import android.view.View

abstract class ItemDelegate<T : Any>(
        val data: T
) {

    /**
     * computeViewType runs once, on first read, and the result is then reused.
     */
    val viewType by lazy {
        computeViewType()
    }
    private var recycled: Boolean = false

    abstract fun onBindView(viewHolder: ItemViewHolder)

    fun onPreBind(viewHolder: ItemViewHolder, pos: Int) {

    }

    open fun onViewAttached(view: View) {

    }

    fun bind(viewHolder: ItemViewHolder, payloads: List<Any>) {
        recycled = false
        onBindView(viewHolder)
    }

    fun unbind(viewHolder: ItemViewHolder) {
        recycled = true
    }

    abstract fun computeViewType(): Int

    fun shouldIntercept(viewHolder: ItemViewHolder, pos: Int): Boolean {
        return false
    }
}
