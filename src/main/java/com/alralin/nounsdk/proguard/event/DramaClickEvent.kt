package com.alralin.nounsdk.proguard.event

import com.alralin.nounsdk.proguard.bus.BusEvent

/** Posted when the reward SDK's red packet asks for the drama module. */
class DramaClickEvent : BusEvent()
