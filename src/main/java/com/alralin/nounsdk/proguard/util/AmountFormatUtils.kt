/*
 * Converts fen to yuan through BigDecimal, so 1999 gives "19.99" with no float rounding.
 */
package com.alralin.nounsdk.proguard.util

import java.math.BigDecimal

/**
 * Cash amounts come in fen; they show in yuan without trailing zeros (30 -> "0.3", 100 -> "1").
 */
object AmountFormatUtils {
    fun formatAmount(fen: Int): String = BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString()
}
