package com.alralin.nounsdk.proguard.core

import android.content.Context
import com.alralin.nounsdk.proguard.util.AppContextProvider

class CJPayHostInfo {
    companion object {
        // The application context the SDK was started with.
        val applicationContext: Context?
            get() = AppContextProvider.getContext()
    }
}
