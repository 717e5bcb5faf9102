/*
 * Gets a logout outcome; neither method carries data, so failure reasons are not passed on.
 */
package com.alralin.nounsdk.proguard.login3

interface LogoutCallback {
    fun onSuccess()
    fun onFailure()
}
