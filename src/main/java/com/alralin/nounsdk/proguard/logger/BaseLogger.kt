package com.alralin.nounsdk.proguard.logger

/**
 * Base of the loggers the MVP screens create from their second type argument.
 */
open class BaseLogger
