package com.alralin.nounsdk.proguard.event

import com.alralin.nounsdk.proguard.bus.BusEvent

/** Posted by the home screen when it is opened for a drama category. */
class CategoryEvent(val category: String) : BusEvent()
