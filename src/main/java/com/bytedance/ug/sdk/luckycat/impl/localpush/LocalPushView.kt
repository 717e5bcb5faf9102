/*
 * Shows a floating push banner inflated from a layout and filled in through setters for the title,
 * content, button label, icon and schema. onTouchEvent turns an upward swipe of at least 100 px
 * into dismiss(), and turns a near-stationary tap into opening the schema, notifying the listener
 * and dismissing. dismiss() removes the view from the WindowManager taken from its context, in a
 * block posted to the view's queue, and is skipped once the dismissed flag is set.
 */
package com.bytedance.ug.sdk.luckycat.impl.localpush

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.config2.ConfigManager
import com.alralin.nounsdk.proguard.schema.SchemaOpener
import java.lang.ref.WeakReference

class LocalPushView : FrameLayout {

    private var dismissed: Boolean = false
    private lateinit var windowManager: WindowManager
    private var downY = 0f
    private var downX = 0f
    private var schema: String? = null
    private var listener: OnDismissListener? = null

    /**
     * The context must be an Activity; the cast throws for anything else, including null.
     */
    constructor(context: Context?) : this(context, null) {
        activityRef = WeakReference(context as Activity)
    }

    private constructor(context: Context?, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    private constructor(context: Context?, attributeSet: AttributeSet?, defStyle: Int) : super(
        context!!,
        attributeSet,
        defStyle
    ) {
        windowManager = this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The layout's root must be a RelativeLayout for this cast; inflating against this parent
        // without attaching gives the root matching layout params before addView.
        val vDialog = LayoutInflater.from(this.context).inflate(R.layout.alralin_luckycat_localpush, this, false)
        addView(vDialog as RelativeLayout)
    }

    fun setTitle(title: String) {
        findViewById<AppCompatTextView>(R.id.alralin_luckycat_tv_push_title).apply {
            text = title
        }
    }

    fun setContent(content: String) {
        findViewById<AppCompatTextView>(R.id.alralin_luckycat_tv_push_content).apply {
            text = content
        }
    }

    fun setBtn(text: String) {
        findViewById<TextView>(R.id.alralin_localpush_btn).apply {
            // Keeps at most the first five characters; e.g. "Claim now" becomes "Claim".
            this.text = text.substring(0, Math.min(text.length, 5))
        }
    }

    fun setSchema(schema: String?) {
        this.schema = schema
        // The click opens the stored schema with the application context, unlike the tap path in
        // onTouchEvent, which uses the view's own context.
        setOnClickListener { v ->
            val originCtx = v.context.applicationContext
            SchemaOpener.getInstance().openSchema(originCtx, this.schema)

            listener?.onClick()
        }
    }

    fun setIcon(drawable: Drawable) {
        findViewById<ImageView>(R.id.luckycat_localpush_img).apply {
            background = drawable
        }
    }

    fun loadIcon(img: String, defaultDrawable: Drawable) {
        ConfigManager.getInstance().loadImage(img, findViewById<ImageView>(R.id.luckycat_localpush_img), defaultDrawable)
    }

    fun setViewListener(listener: OnDismissListener) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        event.run {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    downY = y
                    downX = x
                }

                MotionEvent.ACTION_UP -> {
                    // downY starts at 0, so an up with no recorded down, or with a down at y 0 or
                    // above, is ignored.
                    if (downY > 0) {
                        val newY = y
                        val newX = x
                        // swiping up dismisses, a tap opens the schema
                        if (downY - newY >= 100) {
                            dismiss()
                            // Set right after posting, so any later dismiss() call returns before
                            // posting again.
                            dismissed = true
                        } else if (Math.abs(downY - newY) <= 10 && Math.abs(downX - newX) <= 10) {
                            SchemaOpener.getInstance().openSchema(context, schema)
                            listener?.onClick()
                            dismiss()
                        }
                    }
                }
            }
        }
        // Reports every event as unhandled, whichever branch ran.
        return false
    }

    private var activityRef: WeakReference<Activity>? = null

    fun dismiss() {
        if (dismissed) {
            return
        }
        post {

            try {
                // The flag is also set inside the posted block, and runCatching absorbs any
                // failure from removeView.
                dismissed = true
                runCatching {
                    windowManager.removeView(this@LocalPushView)
                }
            } catch (e: Exception) {
                Logger.e("LocalPushView", "dismissLocalPush exception", e)
            }
        }
    }

    /**
     * Despite the name, onClick is called only on a click or tap that opens the schema, never on a
     * swipe dismissal.
     */
    interface OnDismissListener {
        fun onClick()
    }

}
