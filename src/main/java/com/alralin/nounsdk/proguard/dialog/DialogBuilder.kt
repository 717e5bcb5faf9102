package com.alralin.nounsdk.proguard.dialog

import android.app.Activity
import android.view.View

/**
 * What a CountdownDialog shows: title, one button and its size in dp.
 */
class DialogBuilder private constructor(val activity: Activity) {
    var title: String = ""
    var buttonText: String = ""
    var buttonListener: View.OnClickListener? = null
    var width: Int = 0
    var height: Int = 0

    fun setTitle(title: String) = apply { this.title = title }
    fun setButtonText(text: String) = apply { this.buttonText = text }
    fun setButtonListener(listener: View.OnClickListener) = apply { this.buttonListener = listener }
    fun setWidth(dp: Int) = apply { this.width = dp }
    fun setHeight(dp: Int) = apply { this.height = dp }

    companion object {
        fun create(activity: Activity) = DialogBuilder(activity)

        fun build(builder: DialogBuilder) = CountdownDialog(builder)
    }
}
