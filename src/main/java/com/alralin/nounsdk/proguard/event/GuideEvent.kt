package com.alralin.nounsdk.proguard.event

import com.alralin.nounsdk.proguard.bus.BusEvent

/** Posted when the SDK start ends; HomeActivity sets up its pages on a successful one. */
class GuideEvent(val isSuccess: Boolean) : BusEvent()
