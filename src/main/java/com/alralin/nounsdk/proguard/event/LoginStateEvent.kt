package com.alralin.nounsdk.proguard.event

import com.alralin.nounsdk.proguard.bus.BusEvent

/** Posted by LoginService after a login state change. */
class LoginStateEvent : BusEvent()
