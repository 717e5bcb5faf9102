// Stand-in for the reward SDK's reward-task callback: success with the task's data, failure, and reward events.
package com.bytedance.ug.sdk.luckycat.api.callback

import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import org.json.JSONObject

open class IGoRewardCallback {
    open fun onSuccess(data: JSONObject?, exposeView: IExposeView?) {}

    open fun onFail(code: Int, msg: String?) {}

    open fun onRewardEvent(event: Int) {}
}
