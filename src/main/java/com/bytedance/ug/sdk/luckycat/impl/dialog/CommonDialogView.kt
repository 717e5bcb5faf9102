/*
 * A dialog body view that inflates its layout once at construction, then lets callers fill each
 * part through setter methods. Each setter looks its target view up by id on every call, and most
 * also switch that view to VISIBLE, so only parts that are explicitly set get shown. Click
 * handling for the main button and the close icon is passed in from outside, and any extra content
 * is placed into an inner container.
 */
package com.bytedance.ug.sdk.luckycat.impl.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R

class CommonDialogView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        // No parent is passed to inflate, so the layout's root attributes are not applied against
        // this frame; the inflated tree is then added as this view's child.
        addView(LayoutInflater.from(context).inflate(R.layout.alralin_luckycat_common_dialog_layout, null, false))
    }

    fun setTopDrawable(resId: Int) {
        findViewById<ImageView>(R.id.imageview_top_drawable).visibility = VISIBLE
        findViewById<ImageView>(R.id.imageview_top_drawable).setBackgroundResource(resId)
    }

    fun setTopTitle(topTitle: String) {
        findViewById<TextView>(R.id.textview_top_title).visibility = VISIBLE
        findViewById<TextView>(R.id.textview_top_title).text = topTitle
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.textview_title).visibility = VISIBLE
        findViewById<TextView>(R.id.textview_title).text = title
    }

    /**
     * Unlike the other text setters, this one leaves the button text view's visibility unchanged.
     */
    fun setBtnText(btnText: String) {
        findViewById<TextView>(R.id.btn_textview).text = btnText
    }

    fun setBtnIcon(resId: Int) {
        findViewById<ImageView>(R.id.btn_icon).visibility = VISIBLE
        findViewById<ImageView>(R.id.btn_icon).setBackgroundResource(resId)
    }

    fun setBtnOnClickListener(onClickListener: OnClickListener) {
        findViewById<LinearLayout>(R.id.btn).setOnClickListener(onClickListener)
    }

    fun setHint(hint: String) {
        findViewById<TextView>(R.id.textview_hint).visibility = VISIBLE
        findViewById<TextView>(R.id.textview_hint).text = hint
    }

    fun setCloseClickListener(onClickListener: OnClickListener) {
        findViewById<ImageView>(R.id.image_view_close).setOnClickListener(onClickListener)
    }

    /**
     * Each call adds another child to the container, and earlier content is kept.
     */
    fun setContent(view: View) {
        findViewById<FrameLayout>(R.id.fl_container).addView(view)
    }

    /**
     * Treats time as milliseconds and uses integer division, so 5999 shows as 5 followed by the
     * fixed label. The text is set once here and does not tick down by itself.
     */
    fun setCountDown(time: Long) {
        findViewById<TextView>(R.id.tv_countdown).visibility = VISIBLE
        findViewById<TextView>(R.id.tv_countdown).text = "${time / 1000}秒后自动领取"
    }
}
