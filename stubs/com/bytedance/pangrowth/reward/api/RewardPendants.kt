// Stand-in for the reward SDK's pendants: the pendant keys a page has and plain labelled views for them.
package com.bytedance.pangrowth.reward.api

import android.content.Context
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ITimerPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWalletPendantView

object RewardPendants {
    fun pageKeys(page: String): List<String> =
        if (page == "play_page") listOf("wallet", "level", "timer") else emptyList()

    fun create(context: Context, scene: String, key: String): IPendantView? = when (key) {
        "wallet" -> WalletPendant(context)
        "level" -> LevelPendant(context)
        "timer" -> TimerPendant(context)
        else -> null
    }

    open class LabelPendant(context: Context, label: String) : IPendantView, IRefreshable {
        override val view = TextView(context).apply { text = label; tag = this@LabelPendant }
        var refreshCount = 0

        override fun refresh() {
            refreshCount++
        }
    }

    class WalletPendant(context: Context) : LabelPendant(context, "钱包"), IWalletPendantView
    class LevelPendant(context: Context) : LabelPendant(context, "等级"), ILevelPendantView
    class TimerPendant(context: Context) : LabelPendant(context, "计时"), ITimerPendantView {
        var running = false

        override fun start() {
            running = true
        }

        override fun pause() {
            running = false
        }

        override fun resume() {
            running = true
        }
    }
}
