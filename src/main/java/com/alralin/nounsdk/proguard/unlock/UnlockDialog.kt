/*
 * Shows a bottom sheet with one cell per episode of a drama and hands the picked number back to
 * the host. Each UnlockItem holds this dialog and asks listener whether it is unlocked or free
 * each time it is bound. On a tap the item calls pick, which closes the dialog before it calls
 * onItemClick.
 */
package com.alralin.nounsdk.proguard.unlock

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.recycler.ItemViewHolder
import com.alralin.nounsdk.proguard.recycler.ItemViewList
import com.bytedance.sdk.dp.DPDrama

/**
 * Episode picker of a drama: a grid of its episodes 1..total; picking one closes the dialog and
 * tells the listener.
 */
class UnlockDialog(
    activity: Activity,
    drama: DPDrama,
    val currentIndex: Int,
    val listener: UnlockDialogListener
) : Dialog(activity) {

    /**
     * isUnlocked and isFree are asked every time a cell is bound, not once when the dialog opens.
     */
    interface UnlockDialogListener {
        fun onItemClick(jumpIndex: Int)
        fun isUnlocked(item: UnlockItem): Boolean
        fun isFree(item: UnlockItem): Boolean
    }

    init {
        // This call has to come before setContentView, because the platform rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.noun_dialog_unlock)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(R.id.noun_tv_unlock_title).text = context.resources.getString(
            R.string.drama_mix_desc_text, drama.total, drama.title)
        // Episode numbers start at 1. A total of 3 gives cells 1, 2 and 3, and a total of 0 gives
        // the empty range 1..0 and no cells.
        val items = ItemViewList((1..drama.total).map { UnlockItem(it, this) })
        findViewById<RecyclerView>(R.id.noun_rv_unlock).apply {
            layoutManager = GridLayoutManager(context, 6)
            adapter = ItemAdapter(items)
        }
    }

    fun pick(index: Int) {
        dismiss()
        listener.onItemClick(index)
    }

    private class ItemAdapter(private val items: ItemViewList) : RecyclerView.Adapter<ItemViewHolder>() {
        override fun getItemCount() = items.items.size

        /**
         * The view type is the item's layout resource id, which onCreateViewHolder inflates
         * directly.
         */
        override fun getItemViewType(position: Int) = items[position].viewType

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) = holder.bind(items[position], position, null)

        override fun onViewRecycled(holder: ItemViewHolder) = holder.unbind()
    }
}
