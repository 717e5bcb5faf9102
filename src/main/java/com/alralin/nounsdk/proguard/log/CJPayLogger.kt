/*
 * A thin wrapper over android.util.Log at four levels. Each call takes a tag and a flag, and a
 * true flag replaces the tag with CJPay.
 */
package com.alralin.nounsdk.proguard.log

import android.util.Log

/**
 * Cashier logging; an empty tag is logged under "CJPay".
 */
object CJPayLogger {
    private const val DEFAULT_TAG = "CJPay"

    /**
     * The flag alone decides, so an empty tag with tagEmpty false is passed to Log unchanged.
     */
    private fun tagOf(tag: String, tagEmpty: Boolean) = if (tagEmpty) DEFAULT_TAG else tag

    fun info(tag: String, msg: String, tagEmpty: Boolean = false) {
        Log.i(tagOf(tag, tagEmpty), msg)
    }

    fun warn(tag: String, msg: String, tagEmpty: Boolean = false) {
        Log.w(tagOf(tag, tagEmpty), msg)
    }

    fun error(tag: String, msg: String, tagEmpty: Boolean = false) {
        Log.e(tagOf(tag, tagEmpty), msg)
    }

    fun debug(tag: String, msg: String, tagEmpty: Boolean = false) {
        Log.d(tagOf(tag, tagEmpty), msg)
    }
}
