/*
 * NounSDK.showPrivacyPolicy answers through this, with onSuccess at once when consent is already
 * stored.
 */
package com.alralin.nounsdk.api

/**
 * Answer of the privacy dialog: agreed, or disagreed twice.
 */
interface IPrivacyCallback {
    fun onSuccess()

    fun onFail()
}
