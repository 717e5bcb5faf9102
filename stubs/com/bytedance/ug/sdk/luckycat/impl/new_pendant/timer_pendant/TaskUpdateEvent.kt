// Stand-in for the reward SDK's task update event, posted after a timer red packet is claimed.
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant

import com.alralin.nounsdk.proguard.event.PayEvent

class TaskUpdateEvent : PayEvent() {
    var videoViewingDuration: Int = 0
    var residualTaskCount: Int = 0
}
