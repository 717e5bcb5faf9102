/*
 * Bus event that carries a drama end-status code and an optional JSON extra.
 */
package com.alralin.nounsdk.proguard.event

import com.alralin.nounsdk.proguard.bus.BusEvent

import org.json.JSONObject

class DramaEndEvent(val endStatus:Int, private val extra: JSONObject?):BusEvent(){
    companion object
}
