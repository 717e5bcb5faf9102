/*
 * Logging helpers that put EMPay in front of every tag, so a tag of PayTask becomes EMPayPayTask;
 * the forms without a tag use an empty one.
 */
package com.alralin.empay.utils

import android.util.Log

object EMPayLog {

    private const val ROOT_TAG = "EMPay"

    fun d(msg: String) {
        d("", msg)
    }

    fun d(tag: String, msg: String) {
        Log.e("$ROOT_TAG$tag", msg)
    }

    fun e(msg: String, tr: Throwable? = null) {
        e("", msg, tr)
    }

    fun e(tag: String, msg: String, tr: Throwable? = null) {
        Log.e("$ROOT_TAG$tag", msg, tr)
    }
}
