// Stand-in for the reward SDK's refreshable pendant: reloads its state when its page comes back.
package com.bytedance.ug.sdk.luckycat.api.new_pendant

interface IRefreshable {
    fun refresh()
}
