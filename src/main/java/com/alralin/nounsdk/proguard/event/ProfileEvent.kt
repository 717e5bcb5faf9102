package com.alralin.nounsdk.proguard.event

import com.alralin.nounsdk.proguard.bus.BusEvent

/** Asks the home screen to select the profile tab. */
class ProfileEvent : BusEvent()
