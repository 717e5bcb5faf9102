/*
 * Reports whether a boot settings fetch finished, with a code and message on failure.
 */
package com.alralin.nounsdk.proguard.config2

interface SettingsCallback {
    fun onSuccess()

    fun onFailure(code: Int, message: String?)
}
