package com.alralin.nounsdk.proguard.auth

import com.alralin.nounsdk.proguard.db.AuthCallback
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * Sends the SendAuth request from the host's WXEntryActivity and answers the waiting AuthCallback
 * when WeChat's SendAuth.Resp comes back.
 */
object WxAuthResultHandler {

    private var callback: AuthCallback? = null

    /**
     * True while a request of ours is with WeChat and its response has not come back.
     */
    var isPending: Boolean = false
        private set

    fun setCallback(authCallback: AuthCallback?) {
        callback = authCallback
    }

    fun handleAuth(api: IWXAPI, scope: String?, state: String?) {
        val req = SendAuth.Req()
        req.scope = scope
        req.state = state
        isPending = api.sendReq(req)
        if (!isPending) {
            answer { it.onError(BaseResp.ErrCode.ERR_SENT_FAILED, "wx auth request not sent") }
        }
    }

    fun handleAuthResp(resp: SendAuth.Resp) {
        isPending = false
        val code = resp.code
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && !code.isNullOrEmpty()) {
            answer { it.onSuccess(code) }
        } else {
            answer { it.onError(resp.errCode, resp.errStr ?: "") }
        }
    }

    private fun answer(block: (AuthCallback) -> Unit) {
        val cb = callback ?: return
        callback = null
        block(cb)
    }
}
