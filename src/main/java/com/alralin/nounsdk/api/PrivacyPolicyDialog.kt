/*
 * Shows a privacy policy dialog that cannot be cancelled and closes only through its buttons.
 * Agreeing stores an accepted flag in the privacy_policy_config store, calls callback.onSuccess
 * and closes. A first disagree tap only shows a toast; a second one calls callback.onFail and
 * closes. The message text has two clickable titles that open WebActivity with userUrl or
 * privacyUrl.
 */
package com.alralin.nounsdk.api

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.alralin.nounsdk.api.utils.ApiSp
import com.alralin.nounsdk.noun_lite.R

class PrivacyPolicyDialog(
    mActivity: Activity,
    private val userUrl: String,
    private val privacyUrl: String,
    private val note: String,
    private val callback: IPrivacyCallback
) : Dialog(mActivity, R.style.alralin_noun_dialog) {
    /**
     * Set on the first disagree tap, and nothing in the dialog resets it, so every later disagree
     * tap fails and closes.
     */
    private var disagree = false
    private val activity: Activity

    /**
     * The content view must be set before initView runs, because initView looks views up by id.
     * Without it those lookups return null and the ?. calls skip all wiring.
     */
    init {
        activity = mActivity
        setOwnerActivity(mActivity)
        setContentView(R.layout.noun_privacy_policy_layout)
        setCancelable(false)
        initView()
    }

    fun initView() {
        val btnAgree = findViewById<TextView>(R.id.btn_agree)
        btnAgree?.setOnClickListener {
            Log.d(TAG, "agree privacy policy")
            // The flag is persisted before onSuccess and dismiss run, so it is recorded even if
            // the callback throws.
            ApiSp.getInstance("privacy_policy_config").put("privacy_policy_accepted", true)
            callback.onSuccess()
            dismiss()
        }
        val btnDisagree = findViewById<TextView>(R.id.btn_disagree)
        btnDisagree?.setOnClickListener {
            Log.d(TAG, "disagree privacy policy")
            // Two-step exit: the first tap only sets the flag and shows the toast, and the next
            // tap reports failure.
            if (disagree) {
                callback.onFail()
                dismiss()
                return@setOnClickListener
            }
            disagree = true
            Toast.makeText(
                activity,
                "再按一次退出",
                Toast.LENGTH_SHORT
            ).show()
        }
        val tvPrivacy = findViewById<TextView>(R.id.tv_privacy)

        // 创建一个 SpannableString 对象
        tvPrivacy?.let { textView ->
            val text =
                "为了帮你更好的使用app，请充分阅读并理解《用户协议》和《隐私说明》\n$note"

            // Both titles sit in the fixed prefix before note, so indexOf finds them there even if
            // note repeats them. Each span runs from the title's start to start plus 6, the length
            // of textUser or textPrivacy.
            val spannableString = SpannableString(text)

            // 设置《用户协议》的点击事件
            spannableString.setSpan(
                PolicyClickable(activity, userUrl),
                text.indexOf("《用户协议》"),
                text.indexOf("《用户协议》") + textUser.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // 设置《隐私说明》的点击事件
            spannableString.setSpan(
                PolicyClickable(activity, privacyUrl),
                text.indexOf("《隐私说明》"),
                text.indexOf("《隐私说明》") + textPrivacy.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            textView.text = spannableString
            // Without this movement method the spans still draw styled, but taps never reach their
            // onClick.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    // 自定义 ClickableSpan 类
    private inner class PolicyClickable(val context: Activity, val url: String) :
        ClickableSpan() {
        /**
         * context is the dialog's owning Activity, so starting WebActivity from it needs no
         * new-task flag.
         */
        override fun onClick(widget: View) {
            // 打开 WebActivity 并加载指定 URL
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

        /**
         * Forces an underlined blue look in place of the theme's link color.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = true
            ds.color = Color.BLUE
        }
    }

    companion object {
        private const val TAG = "PrivacyPolicyDialog"
        /**
         * These lengths set the span ends, so they must match the titles in the dialog text
         * exactly.
         */
        const val textUser = "《用户协议》"
        const val textPrivacy = "《隐私说明》"
    }
}
