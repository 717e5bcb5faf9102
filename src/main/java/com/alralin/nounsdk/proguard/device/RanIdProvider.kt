package com.alralin.nounsdk.proguard.device

import android.content.Context
import java.util.UUID

/**
 * A random id made once per install and kept in the app's preferences.
 */
object RanIdProvider {
    private const val PREFS = "noun_device"
    private const val KEY = "ran_id"

    fun getRanId(context: Context?): String? {
        val prefs = context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE) ?: return null
        return prefs.getString(KEY, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY, it).apply()
        }
    }
}
