/*
 * An order as the backend reports it, built from a reply's data object by parse; only payStatus
 * decides whether it counts as paid.
 */
package com.alralin.empay.model

import org.json.JSONObject

class EMOrder {
    var tradeNo: String? = null

    // The cashier's request params as a JSON object text.
    var payData: String? = null

    // The order's state as the backend names it, e.g. "unpaid" or "paid".
    var status: String? = null

    // 1 once the order is paid.
    var payStatus: Int = 0

    fun isPaySuccess(): Boolean = payStatus == 1

    companion object {
        /**
         * Returns null only for a null object; missing keys give empty strings and payStatus 0, so
         * a reply without pay_status reads as unpaid.
         */
        fun parse(json: JSONObject?): EMOrder? {
            json ?: return null
            return EMOrder().apply {
                tradeNo = json.optString("trade_no")
                payData = json.optString("pay_data")
                status = json.optString("status")
                payStatus = json.optInt("pay_status")
            }
        }
    }
}
