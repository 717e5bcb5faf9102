package com.alralin.nounsdk.proguard.event

import com.alralin.nounsdk.proguard.bus.BusEvent
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData

/** Carries the reward SDK's current reward to the web pages. */
class RewardQueryEvent(val data: CurrentRewardData) : BusEvent()
