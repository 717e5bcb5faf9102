/*
 * Holds the supported account modes; by default the list holds only 0.
 */
package com.alralin.nounsdk.proguard.config2

data class AccountConfig(
    val supportMode: List<Int> = listOf(0)
)
