// Stand-in for the reward SDK's close button with a countdown ring; the stand-in only draws the close mark.
package com.bytedance.ug.sdk.luckycat.impl.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    init {
        if (text.isNullOrEmpty()) text = "×"
    }
}
