/*
 * Builds its whole layout in code as a padded vertical column. The column holds the day count
 * written as current/limit, the condition text and a tap target that dismisses the dialog.
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R

/**
 * Tells that a withdraw option needs more active days: the days so far, the days needed and the
 * option's condition text.
 */
class ActiveCountDialog(activity: Activity, val current: Int, val limit: Int, val text: String) :
    Dialog(activity, R.style.alralin_luckycat_dialog) {
    init {
        // Converts 24 dp to pixels and truncates the result, so at density 2.75 this is 66.
        val pad = (24 * activity.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(android.R.color.white)
            setPadding(pad, pad, pad, pad)
            addView(TextView(activity).apply { this.text = "活跃天数：$current/$limit" })
            // The class label is needed here, because inside apply a bare text would refer to the
            // TextView's own text.
            addView(TextView(activity).apply { this.text = this@ActiveCountDialog.text })
            addView(TextView(activity).apply {
                this.text = "我知道了"
                setOnClickListener { dismiss() }
            })
        })
    }
}
