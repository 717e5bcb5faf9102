/*
 * register stores a copy, and the volatile field shows other threads the latest list; the list is
 * empty until the first register.
 */
package com.alralin.nounsdk.core.home

/**
 * The page names the home screen shows, in tab order, as last registered by HomeActivity.
 */
object HomeTabRegistry {
    @Volatile
    var pageNames: List<String> = emptyList()
        private set

    fun register(names: List<String>) {
        pageNames = ArrayList(names)
    }
}
