/*
 * Receives one reply from IEMNetWork; OrderApi treats a null response as failure.
 */
package com.alralin.empay

import com.alralin.empay.model.EMPayResponse

interface IEMNetCallback {
    fun onResult(response: EMPayResponse?)
}
