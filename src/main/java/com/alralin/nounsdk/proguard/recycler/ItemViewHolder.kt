/*
 * Holds one list row, the delegate last bound to it, and a cache of its child views.
 */
package com.alralin.nounsdk.proguard.recycler

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()
    private var delegate: ItemDelegate<Any>? = null

    fun bind(delegate: ItemDelegate<Any>?, position: Int, payloads: List<Any>?) {
        delegate ?: return
        this.delegate = delegate
        // Null or empty payloads go straight to onBindView; otherwise delegate.bind is used, which
        // also clears the delegate's recycled flag.
        if (payloads.isNullOrEmpty()) {
            delegate.onBindView(this)
        } else {
            delegate.bind(this, payloads)
        }

    }

    fun unbind() {
        val delegate = this.delegate ?: return
        delegate.unbind(this)
    }

    // Views are cached by id after the first lookup
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(viewId: Int): T? {
        // An id that finds no view is not cached and is looked up again next time, and a view of
        // another type gives null rather than a cast error.
        return (views.get(viewId) ?: itemView.findViewById<View>(viewId)?.also { views.put(viewId, it) }) as? T
    }
}
