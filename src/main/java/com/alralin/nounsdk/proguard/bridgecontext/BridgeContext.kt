package com.alralin.nounsdk.proguard.bridgecontext

import android.app.Activity

/**
 * Receives a BridgeResult; getActivity gives the page's activity, if any, for the task's UI.
 */
interface BridgeContext {
    fun onResult(result: BridgeResult)

    fun getActivity(): Activity?
}
