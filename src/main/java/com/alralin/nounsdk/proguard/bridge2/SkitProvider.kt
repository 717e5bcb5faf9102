/*
 * Supplies the current drama's info and video id; either one may be null.
 */
package com.alralin.nounsdk.proguard.bridge2

import com.alralin.nounsdk.proguard.drama.SkitInfo

interface SkitProvider {
    fun querySkitInfo(): SkitInfo?
    fun getSkitVideoId(): Int?

}
