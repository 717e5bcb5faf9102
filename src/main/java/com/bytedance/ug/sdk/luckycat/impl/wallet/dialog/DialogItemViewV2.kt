/*
 * A cell built in code, with an amount line above a description line. select and unselect change
 * the selected state, the background and both text colours together, and init starts every cell
 * unselected.
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One withdraw option: its amount in yuan over its condition; the selected one is highlighted.
 */
class DialogItemViewV2(context: Context) : LinearLayout(context) {
    private val amountView = TextView(context)
    private val descView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Pads every side by 8 dp, truncated to whole pixels, which is 22 at density 2.75.
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        amountView.textSize = 18f
        descView.textSize = 11f
        addView(amountView)
        addView(descView)
        unselect()
    }

    fun setContent(desc: String, amount: String) {
        descView.text = desc
        // The unit suffix is added here, so amount is passed as bare yuan text such as "2.5" from
        // WalletUtils.formatAmount.
        amountView.text = "${amount}元"
    }

    fun select() {
        isSelected = true
        setBackgroundColor(Color.parseColor("#FFE8E6"))
        amountView.setTextColor(Color.parseColor("#E64949"))
        descView.setTextColor(Color.parseColor("#E64949"))
    }

    fun unselect() {
        isSelected = false
        setBackgroundColor(Color.parseColor("#F5F5F5"))
        amountView.setTextColor(Color.parseColor("#222222"))
        descView.setTextColor(Color.parseColor("#666666"))
    }
}
