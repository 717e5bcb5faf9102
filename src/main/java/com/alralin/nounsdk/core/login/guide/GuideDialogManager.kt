/*
 * Chooses the login path. A cached user answers success at once with no dialog. Otherwise the
 * style picks the dialog class, and the dialog callback either runs LoginService.login, passing
 * the style's name in lower case, or reports CODE_CLOSED.
 */
package com.alralin.nounsdk.core.login.guide

import android.app.Activity
import android.app.Dialog
import com.alralin.nounsdk.proguard.login3.LoginService
import com.alralin.nounsdk.proguard.login3.LoginCallback as ResultCallback

/**
 * Shows the login guide for a style (LoginGuideDialogV2 for IAAP, LoginGuideDialog otherwise).
 * A confirmed login runs the WeChat login and answers its result; closing or cancelling the dialog
 * answers a failure.
 */
object GuideDialogManager {

    const val CODE_CLOSED = -4

    fun show(
        activity: Activity,
        style: GuideStyle,
        callback: ResultCallback,
        titleFirst: String = "",
        titleSecond: String = "",
        btn: String = ""
    ) {
        val cachedUser = LoginService.getCachedUser()
        if (cachedUser != null) {
            callback.onSuccess(cachedUser)
            return
        }
        val dialogCallback = object : LoginCallback {
            override fun onLoginClick() {
                // For example, GuideStyle.IAAP is passed as "iaap".
                LoginService.login(activity, callback, style.name.lowercase())
            }

            override fun onClose() {
                callback.onFailure(CODE_CLOSED, "login guide closed")
            }
        }
        // LoginGuideDialogV2 gets no second title and no style; titleSecond and style reach only
        // LoginGuideDialog.
        val dialog: Dialog = if (style == GuideStyle.IAAP) {
            LoginGuideDialogV2(activity, dialogCallback, titleFirst, btn)
        } else {
            LoginGuideDialog(activity, style, dialogCallback, titleFirst, titleSecond, btn)
        }
        // A touch outside cancels the dialog without onClose; the caller still gets an answer.
        dialog.setOnCancelListener { dialogCallback.onClose() }
        dialog.show()
    }
}
