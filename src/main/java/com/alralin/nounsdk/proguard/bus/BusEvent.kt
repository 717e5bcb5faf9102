package com.alralin.nounsdk.proguard.bus

/**
 * Base of every event posted on [EventBus].
 */
open class BusEvent
