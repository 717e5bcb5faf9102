/*
 * Polling settings for order checks: an interval in milliseconds and a number of attempts.
 */
package com.alralin.empay.init

object EMSettings {
    // Checks run 2000, 4000 and 6000 ms after payment before -301 is reported.
    fun checkOrderTimeInterval(): Long = 2000L

    fun checkOrderCount(): Int = 3
}
