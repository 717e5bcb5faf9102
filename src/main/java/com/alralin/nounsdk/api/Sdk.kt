package com.alralin.nounsdk.api

object Sdk {
    const val SDK_VERSION_NAME = "1.0.3.3"
    const val SDK_VERSION_CODE = 1033
}
