/*
 * Holds one episode's price, a currency code and an amount, that Gson reads, plus its own text
 * form.
 */
package com.alralin.nounsdk.proguard.drama

import com.google.gson.annotations.SerializedName

/**
 * 单集价格。
 */
data class EpisodePrice(
    @SerializedName("currency") val currency: Int = 2,
    @SerializedName("amount") val amount: Int = 0
) {
    override fun toString(): String {
        return "EposidePrice(currency=$currency, amount=$amount)"
    }
}
