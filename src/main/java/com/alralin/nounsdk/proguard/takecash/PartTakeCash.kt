/*
 * Describes an optional partial withdrawal button: whether it shows, its label and its page URL.
 */
package com.alralin.nounsdk.proguard.takecash

data class PartTakeCash(
    val isShowBtn: Boolean = false,
    val btnText: String = "先提一部分",
    val btnUrl: String = ""
)
