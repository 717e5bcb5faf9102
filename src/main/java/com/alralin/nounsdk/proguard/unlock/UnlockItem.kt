/*
 * Binds one cell of UnlockDialog's grid. Each time it is bound it reads currentIndex and the
 * listener through the dialog it holds, and it sends a tap back through dialog.pick.
 */
package com.alralin.nounsdk.proguard.unlock

import android.view.View
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.recycler.ItemDelegate
import com.alralin.nounsdk.proguard.recycler.ItemViewHolder

/**
 * One episode cell of the picker: its number, a lock while it is not unlocked, a free mark, and the
 * episode on screen selected. A tap picks it.
 */
class UnlockItem(index: Int, private val dialog: UnlockDialog) : ItemDelegate<Any>(index) {
    /**
     * The constructor hands the 1-based episode number to ItemDelegate and this casts it back, so
     * data must stay an Int.
     */
    fun getIndex(): Int = data as Int

    override fun computeViewType(): Int = R.layout.noun_item_unlock

    override fun onBindView(viewHolder: ItemViewHolder) {
        viewHolder.findView<TextView>(R.id.noun_tv_episode)?.apply {
            text = getIndex().toString()
            // Only the cell equal to currentIndex is selected, for example cell 4 when the dialog
            // was opened at 4.
            isSelected = getIndex() == dialog.currentIndex
        }
        viewHolder.findView<View>(R.id.noun_iv_lock)?.visibility =
            if (dialog.listener.isUnlocked(this)) View.GONE else View.VISIBLE
        viewHolder.findView<View>(R.id.noun_tv_free)?.visibility =
            if (dialog.listener.isFree(this)) View.VISIBLE else View.GONE
        viewHolder.itemView.setOnClickListener { dialog.pick(getIndex()) }
    }
}
