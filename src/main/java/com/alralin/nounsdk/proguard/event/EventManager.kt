/*
 * Fans PayEvents out to observers on the main thread. Posts from other threads are handed to a
 * main-looper Handler. Each observer receives an event only when one of the classes it lists
 * matches it through isInstance.
 */
package com.alralin.nounsdk.proguard.event

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Delivers a posted PayEvent to each registered observer that lists its class (or a super class of
 * it), on the main thread.
 */
object EventManager {
    /**
     * Copy-on-write, so an observer may register or unregister during a delivery without breaking
     * the loop; addIfAbsent keeps each observer only once.
     */
    private val observers = CopyOnWriteArrayList<OnCJPayEventObserver>()

    fun register(observer: OnCJPayEventObserver) {
        observers.addIfAbsent(observer)
    }

    fun unregister(observer: OnCJPayEventObserver) {
        observers.remove(observer)
    }

    fun post(event: PayEvent) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event)
        } else {
            Handler(Looper.getMainLooper()).post { deliver(event) }
        }
    }

    private fun deliver(event: PayEvent) {
        for (observer in observers) {
            if (observer.listEvents().any { it.isInstance(event) }) {
                observer.onEvent(event)
            }
        }
    }
}
