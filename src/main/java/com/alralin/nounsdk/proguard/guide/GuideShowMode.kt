/*
 * ONLY_ONCE guides are stored after finishing, and EVERY_LAUNCH guides never are.
 */
package com.alralin.nounsdk.proguard.guide

enum class GuideShowMode {
    ONLY_ONCE, EVERY_LAUNCH
}
