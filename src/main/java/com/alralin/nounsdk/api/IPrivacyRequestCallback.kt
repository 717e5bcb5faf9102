/*
 * On success, the callback delivers the user agreement URL, the privacy URL and a note; onFail
 * carries no details.
 */
package com.alralin.nounsdk.api

interface IPrivacyRequestCallback {
    fun onSuccess(userUrl: String, privacyUrl: String, note:String)
    fun onFail()
}
