package com.alralin.nounsdk.api

/**
 * What NounSDK.nounService() hands out: the empty service before init, the running impl after it.
 */
interface INounService
