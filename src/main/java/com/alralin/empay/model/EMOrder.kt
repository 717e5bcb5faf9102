package com.alralin.empay.model

import org.json.JSONObject

class EMOrder {
    var tradeNo: String? = null

    // The cashier's request params as a JSON object text.
    var payData: String? = null

    // 0 unpaid, 1 paid.
    var status: Int = 0

    fun isPaySuccess(): Boolean = status == STATUS_PAID

    companion object {
        const val STATUS_PAID = 1

        fun parse(json: JSONObject?): EMOrder? {
            json ?: return null
            return EMOrder().apply {
                tradeNo = json.optString("trade_no")
                payData = json.optString("pay_data")
                status = json.optInt("status")
            }
        }
    }
}
