package com.alralin.nounsdk.proguard.bus

interface BusEventListener {
    fun onBusEvent(event: BusEvent?)
}
