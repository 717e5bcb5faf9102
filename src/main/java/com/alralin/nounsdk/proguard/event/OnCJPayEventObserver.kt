/*
 * EventManager filters by the classes in listEvents and calls onEvent on the main thread.
 */
package com.alralin.nounsdk.proguard.event

/**
 * Observer registered with EventManager; it gets the posted events whose class it lists.
 */
interface OnCJPayEventObserver {
    fun listEvents(): Array<Class<out PayEvent>>

    fun onEvent(event: PayEvent)
}
