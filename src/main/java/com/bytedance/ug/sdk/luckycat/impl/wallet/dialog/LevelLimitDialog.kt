/*
 * Shows a full-screen dialog telling the user their level is below the one required, with both
 * levels highlighted in the text, a progress bar and one or two buttons. onCreate sets the window
 * flags, inflates the layout and then calls updateContent, which fills the views and sets every
 * click listener. The main button either requests an unlock through RewardRequester, when both rit
 * and taskKey are non-empty, or just closes the dialog. A second, optional button opens
 * partSchema. Showing the dialog and each click record an event under "level_limit" with
 * DialogStatTracker.
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.impl.dialog.DialogStatTracker
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.reward.RewardRequester
import com.alralin.nounsdk.proguard.reward.RequestCallback
import com.alralin.nounsdk.proguard.schema.SchemaOpener
import org.json.JSONObject

/**
 * 用户等级不符合
 * 返参 用户当前等级  一共需要到到的等级，
 */
class LevelLimitDialog(
    context: Context,
    private val currentLevel: Int,
    private val targetLevel: Int,
    private val showPart: Boolean,
    private val partBtnText: String,
    val partSchema: String,
    val rit: String,
    val taskKey: String,
    private val btnText: String,
) : Dialog(context, R.style.alralin_luckycat_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These flags and the fullscreen flag let the layout draw under the status bar. All three
        // calls are skipped if the dialog has no window.
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setContentView(R.layout.alralin_dialog_level_not_enough)
        // ownerActivity is set only when the context resolves to an activity; otherwise it keeps
        // its previous value.
        ContextUtils.getActivity(context)?.also {
            ownerActivity = it
        }
        // This must follow setContentView, because updateContent finds its views by id, and
        // several of those lookups are not null-checked.
        updateContent()
    }

    /**
     * Builds the two-line level text, sets the progress bar and level label, then decides which
     * buttons are visible and what each click does.
     */
    private fun updateContent() {
        val totalContent =
            SpannableString("用户等级需达到${targetLevel}级\n当前等级为${currentLevel}级")
        // Only the digits are coloured, not the trailing 级. With targetLevel = 10 and currentLevel
        // = 3 the text is "用户等级需达到10级\n当前等级为3级", and this span covers "10" at [7, 9).
        totalContent.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF274D")),
            totalContent.indexOf("${targetLevel}级"),
            totalContent.indexOf("${targetLevel}级") + targetLevel.toString().length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // the current level is at the end of the text, so search from the back
        totalContent.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF274D")),
            totalContent.lastIndexOf("${currentLevel}级"),
            totalContent.lastIndexOf("${currentLevel}级") + currentLevel.toString().length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_title)?.apply {
            text = totalContent
        }
        findViewById<TextView>(R.id.tv_title)?.apply {
            text = totalContent
        }
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max. With the default max of 100, currentLevel = 150 and targetLevel = 200, setting
        // progress first would store 100.
        findViewById<ProgressBar>(R.id.pb_level)?.apply {
            max = targetLevel
        }
        findViewById<ProgressBar>(R.id.pb_level)?.apply {
            progress = currentLevel
        }
        findViewById<TextView>(R.id.tv_level_desc)?.apply {
            text = "等级：${currentLevel}/${targetLevel}"
        }
        // The second button appears only when showPart is true and partSchema is non-empty. An
        // empty partBtnText falls back to the default label.
        if (showPart && partSchema.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_withdraw_part).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_withdraw_part).text =
                if (partBtnText.isEmpty()) {
                    "先提一部分"
                } else {
                    partBtnText
                }
            findViewById<TextView>(R.id.tv_withdraw_part).setOnClickListener {
                DialogStatTracker.track("level_limit", "sub_btn")
                // partSchema is passed as the URL without encoding, and the opened page hides both
                // the title bar and the status bar.
                val model = SchemaModel.Builder()
                    .setUrl(partSchema)
                    .setHideBar(true)
                    .setHideStatusBar(true)
                    .setNeedEncode(false).build()
                SchemaOpener.getInstance().openSchema(context, model)
            }
        } else {
            findViewById<TextView>(R.id.tv_withdraw_part).visibility = View.GONE
        }
        // The ad label replaces the plain OK label only when both rit and taskKey are non-empty.
        if (rit.isNotEmpty() && taskKey.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_ad).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_ok).visibility = View.GONE
            findViewById<TextView>(R.id.tv_ad).text =
                if (btnText.isEmpty()) "获取经验 加速提现" else btnText
            findViewById<FrameLayout>(R.id.fl_btn).setOnClickListener {
                DialogStatTracker.track("level_limit", "main_btn")
                // The button is disabled while the request is pending, so repeated taps cannot
                // start a second request. It is enabled again in the callback.
                findViewById<FrameLayout>(R.id.fl_btn).isEnabled = false
                RewardRequester.requestUnlock(
                    context,
                    RewardRequester.RequestParams(rit, "level_limit"),
                    taskKey,
                    null,
                    false,
                    object : RequestCallback() {
                        // The result is handled the same way for success and failure: the button
                        // is enabled again and the dialog closes, whatever reward comes back.
                        override fun onResult(success: Boolean, reward: JSONObject?) {
                            super.onResult(success, reward)
                            findViewById<FrameLayout>(R.id.fl_btn).isEnabled = true
                            this@LevelLimitDialog.dismiss()
                        }
                    }
                )

            }
        } else {
            findViewById<TextView>(R.id.tv_ad).visibility = View.GONE
            findViewById<TextView>(R.id.tv_ok).visibility = View.VISIBLE
            // Without ad parameters, the main button only records the click and closes the dialog.
            findViewById<FrameLayout>(R.id.fl_btn).setOnClickListener {
                DialogStatTracker.track("level_limit", "main_btn")
                dismiss()
            }
        }
        // The close view is looked up with a null-check, so a layout without it gets no close
        // listener.
        findViewById<CountDownView>(R.id.level_close)?.apply {
            setOnClickListener {
                DialogStatTracker.track("level_limit", "close")
                dismiss()
            }
        }
    }


    override fun show() {
        super.show()
        // The show event is recorded after super.show, on every call to show.
        DialogStatTracker.trackShow("level_limit")
    }
}
