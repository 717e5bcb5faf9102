package com.alralin.nounsdk.proguard.pay

import java.io.Serializable

/**
 * Payment info; PaySessionState keeps the chosen method.
 */
class PayInfo : Serializable {
    class PayMethodInfo : Serializable
}
