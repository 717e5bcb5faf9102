/*
 * isContextAlive tells whether a context can still host a dialog. dismissSafely closes a dialog
 * only while it is showing and swallows any exception dismiss throws.
 */
package com.alralin.nounsdk.proguard.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context

object DialogUtils {
    // A context is alive unless it is a finishing or destroyed Activity.
    fun isContextAlive(context: Context?): Boolean {
        context ?: return false
        if (context is Activity) {
            return !context.isFinishing && !context.isDestroyed
        }
        return true
    }

    fun dismissSafely(dialog: Dialog) {
        runCatching {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }
}
