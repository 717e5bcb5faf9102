/*
 * Shared state of the payment code: the host context and EMPayConfig, both null until set, plus a
 * main-thread handler.
 */
package com.alralin.empay.init

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alralin.empay.EMPayConfig

object EMInfo {
    var context: Context? = null
    var config: EMPayConfig? = null

    // Bound to the main looper on each read, so order checks always run on the UI thread.
    val mainH: Handler
        get() = Handler(Looper.getMainLooper())
}
