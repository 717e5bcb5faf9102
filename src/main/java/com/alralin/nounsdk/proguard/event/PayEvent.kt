package com.alralin.nounsdk.proguard.event

/**
 * Base of the events EventManager delivers to the observers that list their classes.
 */
open class PayEvent
