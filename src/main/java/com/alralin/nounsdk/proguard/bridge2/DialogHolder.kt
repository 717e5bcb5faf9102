/*
 * Holds a weak reference to the loading dialog that bridge calls share.
 */
package com.alralin.nounsdk.proguard.bridge2

import com.alralin.nounsdk.core.widget.LoadingDialog

import java.lang.ref.WeakReference

object DialogHolder {
    @JvmStatic
    var dialog: WeakReference<LoadingDialog>? = null
}
