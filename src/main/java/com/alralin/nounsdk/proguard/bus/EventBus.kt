package com.alralin.nounsdk.proguard.bus

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's one event bus. Listeners are called on the main thread, in registration order; a post
 * from another thread is handed to the main looper.
 */
class EventBus private constructor() {
    private val listeners = CopyOnWriteArrayList<BusEventListener>()

    fun register(listener: BusEventListener) {
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: BusEventListener) {
        listeners.remove(listener)
    }

    fun post(event: BusEvent) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event)
        } else {
            Handler(Looper.getMainLooper()).post { deliver(event) }
        }
    }

    private fun deliver(event: BusEvent) {
        for (listener in listeners) {
            listener.onBusEvent(event)
        }
    }

    companion object {
        val instance = EventBus()
    }
}
