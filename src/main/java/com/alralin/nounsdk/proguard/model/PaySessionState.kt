/*
 * Holds a pay session's selected pay method info, finished and error flags, and title and content
 * text, all serializable.
 */
package com.alralin.nounsdk.proguard.model

import com.alralin.nounsdk.proguard.pay.PayInfo
import java.io.Serializable

class PaySessionState : Serializable {
    @JvmField
    var dialogInfo: PayInfo.PayMethodInfo? = null
    @JvmField
    var finished = false
    @JvmField
    var hasError = false
    @JvmField
    var title = ""
    @JvmField
    var content = ""
}
