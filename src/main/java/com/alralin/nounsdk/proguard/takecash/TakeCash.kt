/*
 * One withdrawal tier read from a cash_list entry: its amount, level and activity limits, texts,
 * done flag and task key.
 */
package com.alralin.nounsdk.proguard.takecash

data class TakeCash(
    val isDone: Boolean,
    val level: Int,
    val amount: Int,
    val isLast: Boolean,
    val withdrawKey: String,
    val desc: String,
    val tips: String,
    val activeCountLimit: Int,
    val levelLimitText: String,
    val activeLimitText: String,
    val noticeText: String
)
