/*
 * Shows a login prompt in which the main button reaches the caller's LoginCallback only after the
 * privacy checkbox is ticked. The title and button text fall back to defaults when empty. The
 * agreement line links to the user and privacy policy URLs from ConfigManager, which open through
 * the reward SDK's browser service. Showing the dialog, closing it, a ticked login click and a
 * policy-link click are each logged via EventTracker with a shared popup name and type, plus a
 * btn_name for each click.
 */
package com.alralin.nounsdk.core.login.guide

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.core.view.RoundImageView
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bridge.CloseBridgeMethod
import com.alralin.nounsdk.proguard.bridge.CommonParamsBridgeMethod
import com.alralin.nounsdk.proguard.config2.ConfigManager
import com.alralin.nounsdk.proguard.event.EventTracker
import com.alralin.nounsdk.proguard.login4.IsLoginMethod
import com.alralin.nounsdk.proguard.login4.LogoutMethod
import org.json.JSONObject

/**
 * An empty title or btn is replaced by built-in Chinese text; callback receives onClose from the
 * close icon and onLoginClick from an accepted login click.
 */
class LoginGuideDialogV2(
    context: Activity, val callback: LoginCallback, val title: String,
    val btn: String
) : Dialog(context, R.style.alralin_luckycat_dialog) {

    companion object {
        const val TAG = "LoginGuideDialogV2"
    }

    init {
        // Must be set before initView, since PolicySpan is built with ownerActivity!!.
        ownerActivity = context
        setContentView(R.layout.noun_dialog_login_guide_v2)
        this.setCanceledOnTouchOutside(false)
        try {
            this.window?.setWindowAnimations(R.style.NounFloatAnimation)
        } catch (e: Throwable) {
            // ignore failures to set the window animation
        }
        // These calls override the false set above, so a touch outside the dialog dismisses it.
        this.setCanceledOnTouchOutside(true)
        this.setCancelable(true)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.noun_tv_title)?.text =
            if (title.isEmpty()) "登录发现更多精彩内容" else title
        findViewById<TextView>(R.id.noun_btn)?.text = if (btn.isEmpty()) "微信登录" else btn
        findViewById<TextView>(R.id.noun_btn).setOnClickListener { goLogin() }
        findViewById<ImageView>(R.id.noun_iv_close).setOnClickListener {
            callback.onClose()
            val params = getCommonLogParams()
            params.put("btn_name", "close")
            EventTracker.track("popup_click", params)
            dismiss()
        }

        // A policy type absent from the config leaves its name and URL as empty strings.
        val policyItems = ConfigManager.config.loginConfig.policyItems
        val userPolicy = policyItems.find { it.type == "user_policy" }
        val userPolicyName = userPolicy?.name ?: ""
        val userPolicyUrl = userPolicy?.url ?: ""
        val privacyPolicy = policyItems.find { it.type == "reverso_policy" }
        val privacyPolicyName = privacyPolicy?.name ?: ""
        val privacyPolicyUrl = privacyPolicy?.url ?: ""


        findViewById<TextView>(R.id.noun_tv_privacy).let {
            // Spans are located with indexOf. With a four-character user name, that span covers 6
            // to 10 after the six-character prefix, "和" sits at 10 and the privacy name starts at
            // 11. An empty name gives a zero-length span at 0.
            val protocolText = "已阅读并同意$userPolicyName" + "和" + privacyPolicyName
            val spanText = SpannableString(protocolText).apply {
                val userSpan: PolicySpan = PolicySpan(ownerActivity!!, userPolicyUrl)
                val privacySpan: PolicySpan = PolicySpan(ownerActivity!!, privacyPolicyUrl)

                setSpan(
                    userSpan,
                    protocolText.indexOf(userPolicyName),
                    protocolText.indexOf(userPolicyName) + userPolicyName.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    privacySpan,
                    protocolText.indexOf(privacyPolicyName),
                    protocolText.indexOf(privacyPolicyName) + privacyPolicyName.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            it.text = spanText
        }

        // LinkMovementMethod is what routes taps to the ClickableSpans; the transparent highlight
        // stops a colored box appearing on tap.
        findViewById<TextView>(R.id.noun_tv_privacy).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.noun_tv_privacy).movementMethod =
            LinkMovementMethod.getInstance()
        // The checkbox starts unchecked on every creation, its touch area is widened by 10 on each
        // side, and a tap anywhere on the row toggles it.
        findViewById<CheckBox>(R.id.noun_iv_privacy_check).isChecked = false
        UIUtils.expandViewTouchDelegate(findViewById<CheckBox>(R.id.noun_iv_privacy_check), 10, 10, 10, 10)
        findViewById<LinearLayout>(R.id.noun_privacy_root).setOnClickListener {
            findViewById<CheckBox>(R.id.noun_iv_privacy_check).let { it.isChecked = !it.isChecked }
        }
        // A labelRes of 0 means the label is held as a plain nonLocalizedLabel instead of a string
        // resource.
        val appInfo = context.applicationInfo
        val stringId: Int = appInfo.labelRes
        val appName = if (stringId == 0) {
             appInfo.nonLocalizedLabel.toString()
        } else {
            context.getString(stringId)
        }
        findViewById<RoundImageView>(R.id.noun_iv_app_icon).setImageDrawable(
            context.packageManager.getApplicationIcon(context.packageName)
        )
        findViewById<TextView>(R.id.noun_tv_app_name).text = appName
    }

    /**
     * Unchecked, only a toast asks the user to accept the agreements, and the dialog stays open.
     */
    private fun goLogin() {
        val checked = findViewById<CheckBox>(R.id.noun_iv_privacy_check).isChecked
        if (checked) {
            callback.onLoginClick()
            val params = getCommonLogParams()
            params.put("btn_name", "main_btn")
            EventTracker.track("popup_click", params)
            dismiss()
        } else {
            Toast.makeText(
                context, "请先勾选用户协议和隐私政策", Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun show() {
        super.show()
        val eventData = getCommonLogParams()
        EventTracker.track("popup_show", eventData)
    }

    /**
     * A fresh object on every call lets each caller add its own btn_name; type is IAAP whatever
     * text was passed in.
     */
    private fun getCommonLogParams(): JSONObject {
        val eventData = JSONObject()
        eventData.put("popup_name", "newuser_redpack_login")
        eventData.put("type", GuideStyle.IAAP.name)
        return eventData
    }

    // the back key does not close this dialog
    override fun onBackPressed() {}

    /**
     * Inner so that it can reach getCommonLogParams; each tap opens url in the SDK browser with
     * the listed bridge methods and logs "rules".
     */
    private inner class PolicySpan(
        val context: Activity,
        private val url: String
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            // If browserService returns null, no page opens, but the click is still logged.
            RewardSDK.browserService()?.let { service ->
                context.let { context ->
                    val schemaModelBuilder = SchemaModel.Builder()
                        .setUrl(url)
                        .setAdditionalMethods(
                            arrayListOf(
                                LogoutMethod::class.java,
                                IsLoginMethod::class.java,
                                CloseBridgeMethod::class.java,
                                CommonParamsBridgeMethod::class.java,
                            )
                        )
                        .setHideBar(true)
                        .setHideStatusBar(true)

                    service.openSchema(context, schemaModelBuilder.setBackButtonColor(false).build())
                }
            }
            val params = getCommonLogParams()
            params.put("btn_name", "rules")
            EventTracker.track("popup_click", params)
        }

        /**
         * Because super is not called, the text keeps its own color and only gains an underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = true
        }

    }
}
