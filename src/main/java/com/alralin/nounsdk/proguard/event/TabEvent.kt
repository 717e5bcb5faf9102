package com.alralin.nounsdk.proguard.event

import com.alralin.nounsdk.proguard.bus.BusEvent
import com.alralin.nounsdk.proguard.guide.BaseGuide

/** Asks the home screen to show a tab guide. */
class TabEvent(val tabGuide: BaseGuide) : BusEvent()
