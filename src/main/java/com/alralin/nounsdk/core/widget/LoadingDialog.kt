/*
 * Builds its view at construction: no title bar, the noun_dialog_loading layout, back presses and
 * outside touches ignored, and the text line hidden when the text is empty.
 */
package com.alralin.nounsdk.core.widget

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R

/**
 * A spinner with an optional line of text that the user cannot cancel; the caller dismisses it.
 */
class LoadingDialog(activity: Activity, text: String) : Dialog(activity) {
    init {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.noun_dialog_loading)
        setCancelable(false)
        findViewById<TextView>(R.id.noun_tv_loading_text).apply {
            this.text = text
            visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
