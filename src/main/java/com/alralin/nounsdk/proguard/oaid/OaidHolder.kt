/*
 * Keeps the latest OAID that AppLog reports; it stays empty until the observer is registered and
 * fires.
 */
package com.alralin.nounsdk.proguard.oaid

import com.bytedance.applog.AppLog
import com.bytedance.applog.IOaidObserver

object OaidHolder {
    var oaid: String = ""

    fun registerOaidObserver() {
        AppLog.setOaidObserver { oaid ->
            onOaidReceived(oaid)
        }
    }

    private fun onOaidReceived(result: IOaidObserver.Oaid) {
        // A null id is stored as empty.
        oaid = result.id ?: ""
    }
}
