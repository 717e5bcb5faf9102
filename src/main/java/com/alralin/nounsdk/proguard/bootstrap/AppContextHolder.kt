/*
 * Caches the app Context from AppContextProvider on the first non-null read, and a null result is
 * fetched again next time.
 */
package com.alralin.nounsdk.proguard.bootstrap

import android.content.Context
import com.alralin.nounsdk.proguard.util.AppContextProvider

object AppContextHolder {
    var context: Context? = null
        get() {
            if (field == null) {
                field = AppContextProvider.getContext()
            }
            return field
        }
        private set
}
