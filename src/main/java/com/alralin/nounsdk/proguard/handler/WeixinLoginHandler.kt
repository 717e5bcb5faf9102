/*
 * Starts a login in two stages. TaskExecutor.execute runs first, and only when it succeeds is
 * LoginManager.authorizedLogin submitted to a ThreadPlus runnable. A TaskExecutor error is posted
 * to the UI thread and passed to the listener, and LoginManager is never called in that case.
 */
package com.alralin.nounsdk.proguard.handler

import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.callback.LoginListener
import com.alralin.nounsdk.proguard.login.LoginHandler
import com.alralin.nounsdk.proguard.login2.LoginManager
import com.alralin.nounsdk.proguard.task.TaskExecutor

class WeixinLoginHandler : LoginHandler {
    override fun startLogin(listener: LoginListener?) {
        TaskExecutor.execute(object : TaskExecutor.TaskCallback {
            override fun onSuccess() {
                runLogin(listener)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                ThreadPlus.runInUIThread { // 返回错误
                    listener?.onError(errorCode, errorMsg)
                }
            }
        })
    }

    private fun runLogin(listener: LoginListener?) {
        ThreadPlus.submitRunnable { LoginManager.authorizedLogin(listener) }
    }
}
