/*
 * Shows a login prompt dialog in one of two text styles, with a pulsing main button and a
 * policy-agreement checkbox that must be ticked before login goes ahead. The init block sets the
 * owner activity and layout, then setupViews fills the texts, builds clickable policy links from
 * ConfigManager, starts the pulse and wires the clicks. The main button routes through
 * handleConfirm to callback.onLoginClick, and the close icon calls callback.onClose. Both then
 * dismiss, which cancels the pulse. Shows and clicks are reported to EventTracker with a shared
 * base payload from buildTrackParams.
 */
package com.alralin.nounsdk.core.login.guide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.login4.LogoutMethod
import com.alralin.nounsdk.proguard.login4.IsLoginMethod
import com.alralin.nounsdk.proguard.bridge.CloseBridgeMethod
import com.alralin.nounsdk.proguard.bridge.CommonParamsBridgeMethod
import com.alralin.nounsdk.proguard.config2.ConfigManager
import com.alralin.nounsdk.proguard.event.EventTracker

import org.json.JSONObject

/**
 * An empty titleFirst, titleSecond or btn is replaced by the default text for the style. The style
 * name is also sent as the "type" field of every tracking event.
 */
class LoginGuideDialog(
    context: Activity,
    val style: GuideStyle,
    val callback: LoginCallback,
    private val titleFirst: String,
    private val titleSecond: String,
    private val btn: String
) : Dialog(context, R.style.alralin_luckycat_dialog) {

    companion object

    /**
     * Kept so dismiss can stop the animation, which otherwise repeats forever.
     */
    private var pulseAnimator: Animator? = null

    init {
        // This must run before setupViews, because the policy spans read ownerActivity with a
        // non-null assertion.
        setOwnerActivity(context)
        setContentView(R.layout.noun_dialog_login_guide)
        setCanceledOnTouchOutside(false)
        try {
            // If applying the window animation throws, the error is swallowed and the dialog still
            // shows without it.
            window?.setWindowAnimations(R.style.NounFloatAnimation)
        } catch (ignored: Throwable) {
        }
        // This overrides the false set just above, so in the end a touch outside the dialog
        // cancels it.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setupViews()
    }

    private fun setupViews() {
        // Texts
        when (style) {
            GuideStyle.RED_PACKET -> {
                findViewById<TextView>(R.id.noun_tv_first).text = titleFirst.ifEmpty { "恭喜你" }
                findViewById<TextView>(R.id.noun_tv_sec).text = titleSecond.ifEmpty { "获得新人红包" }
                findViewById<TextView>(R.id.noun_btn).text = btn.ifEmpty { "登录领取" }
            }
            GuideStyle.WITHDRAW -> {
                findViewById<TextView>(R.id.noun_tv_first).text = titleFirst.ifEmpty { "登录后" }
                findViewById<TextView>(R.id.noun_tv_sec).text = titleSecond.ifEmpty { "即可提现" }
                findViewById<TextView>(R.id.noun_btn).text = btn.ifEmpty { "立即登录" }
            }
            else -> {}
        }

        // Listeners
        findViewById<TextView>(R.id.noun_btn).setOnClickListener { onMainClick(it) }
        findViewById<ImageView>(R.id.noun_iv_close).setOnClickListener { onCloseClick(it) }

        // Privacy
        val userPolicyName = ConfigManager.config.policies.find { it.key == "user_policy" }?.name.orEmpty()
        val userPolicyUrl = ConfigManager.config.policies.find { it.key == "user_policy" }?.url.orEmpty()
        val privacyName = ConfigManager.config.policies.find { it.key == "reverso_policy" }?.name.orEmpty()
        val privacyUrl = ConfigManager.config.policies.find { it.key == "reverso_policy" }?.url.orEmpty()

        // Each span range comes from the first indexOf match. With names "A" and "B", the
        // six-character prefix puts A at 6..7 and B at 8..9. A name that also appears earlier in
        // the text gets its span on that earlier match.
        findViewById<TextView>(R.id.noun_tv_privacy).text = SpannableString("已阅读并同意${userPolicyName}和${privacyName}").apply {
            setSpan(PolicySpan(ownerActivity!!, userPolicyUrl), indexOf(userPolicyName), indexOf(userPolicyName) + userPolicyName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(PolicySpan(ownerActivity!!, privacyUrl), indexOf(privacyName), indexOf(privacyName) + privacyName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // A transparent highlight stops a coloured background from flashing over a link while it
        // is pressed.
        findViewById<TextView>(R.id.noun_tv_privacy).highlightColor = Color.TRANSPARENT
        // Without LinkMovementMethod, taps would not reach the ClickableSpan onClick handlers.
        findViewById<TextView>(R.id.noun_tv_privacy).movementMethod = LinkMovementMethod.getInstance()

        // The button pulses right away; the agreement checkbox starts unchecked
        pulseAnimator = createPulseAnimator().apply { start() }
        findViewById<CheckBox>(R.id.noun_iv_privacy_check).isChecked = false
        UIUtils.expandViewTouchDelegate(findViewById<CheckBox>(R.id.noun_iv_privacy_check), 10, 10, 10, 10)
        // Tapping anywhere in the privacy row toggles the checkbox, not only the box itself.
        findViewById<LinearLayout>(R.id.noun_privacy_root).setOnClickListener { onPrivacyRowClick(it) }
    }

    private fun onMainClick(view: View) {
        handleConfirm()
    }

    private fun onCloseClick(view: View) {
        callback.onClose()
        EventTracker.track("popup_click", buildTrackParams().apply { put("btn_name", "close") })
        dismiss()
    }

    private fun onPrivacyRowClick(view: View) {
        findViewById<CheckBox>(R.id.noun_iv_privacy_check).let {
            it.isChecked = !it.isChecked
        }
    }

    /**
     * Both axes scale from 1.375 down to 1 in 500 ms and then back, so one full pulse takes 1 s
     * and never stops on its own.
     */
    private fun createPulseAnimator(): Animator = AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.fl_btn_container), View.SCALE_X, 1.375f, 1f).setDuration(500).apply {
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            },
            ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.fl_btn_container), View.SCALE_Y, 1.375f, 1f).setDuration(500).apply {
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
        )
    }

    /**
     * The checkbox gates login: without it, the user gets only a toast, and the dialog and
     * callback are left untouched.
     */
    private fun handleConfirm() {
        if (findViewById<CheckBox>(R.id.noun_iv_privacy_check).isChecked) {
            callback.onLoginClick()
            EventTracker.track("popup_click", buildTrackParams().apply { put("btn_name", "main_btn") })
            dismiss()
        } else {
            Toast.makeText(context, "请先勾选用户协议和隐私政策", Toast.LENGTH_SHORT).show()
        }
    }

    override fun dismiss() {
        // Cancelled before the dismiss so the endless animator does not outlive the dialog.
        pulseAnimator?.cancel()
        super.dismiss()
    }

    override fun show() {
        super.show()
        // Reported only after super.show returns.
        EventTracker.track("popup_show", buildTrackParams())
    }

    private fun buildTrackParams(): JSONObject {
        // Every event carries these two fields, and the click events add a "btn_name" of close,
        // main_btn or rules.
        return JSONObject().apply {
            put("popup_name", "newuser_redpack_login")
            put("type", style.name)
        }
    }

    /**
     * An inner class, so onClick can reach the dialog's buildTrackParams.
     */
    private inner class PolicySpan(val context: Activity, private val url: String): ClickableSpan() {
        override fun onClick(widget: View) {
            // If browserService returns null, nothing opens, but the "rules" click is still
            // tracked. The page opens without title or status bar and can call the four listed
            // bridge methods.
            RewardSDK.browserService()?.openSchema(
                context, SchemaModel.Builder().setUrl(url).setAdditionalMethods(arrayListOf(
                    LogoutMethod::class.java,
                    IsLoginMethod::class.java,
                    CloseBridgeMethod::class.java,
                    CommonParamsBridgeMethod::class.java
                )).setHideBar(true).setHideStatusBar(true).setBackButtonColor(false).build()
            )
            EventTracker.track("popup_click", buildTrackParams().apply { put("btn_name", "rules") })
        }

        override fun updateDrawState(ds: TextPaint) {
            // super is not called, so the link keeps the TextView's own text colour and only gains
            // an underline.
            ds.isUnderlineText = true
        }
    }

    /**
     * The back key does nothing. The dialog closes only through its buttons or a touch outside it.
     */
    override fun onBackPressed() = Unit
}
