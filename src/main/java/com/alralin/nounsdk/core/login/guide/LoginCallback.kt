/*
 * GuideDialogManager implements this to start the login or to report CODE_CLOSED.
 */
package com.alralin.nounsdk.core.login.guide

/**
 * What the login guide dialogs report: the login button pressed with consent given, or the close
 * icon.
 */
interface LoginCallback {
    fun onLoginClick()
    fun onClose()
}
