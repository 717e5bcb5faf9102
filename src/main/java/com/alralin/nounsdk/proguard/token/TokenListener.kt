package com.alralin.nounsdk.proguard.token

/**
 * Registered with AccountSdk during AccountInit.
 */
class TokenListener
