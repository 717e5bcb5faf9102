/*
 * Process-wide slot for the SkitProvider that QueryDramaDetailMethod reads; null means none is
 * registered.
 */
package com.alralin.nounsdk.proguard.bridge2

object SkitHolder {
    var skit: SkitProvider? = null
}
