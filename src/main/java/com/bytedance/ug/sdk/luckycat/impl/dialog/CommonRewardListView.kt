/*
 * Shows up to three rewards side by side, choosing a layout by how many there are and then binding
 * each slot. The layout comes from separate resources for one or two items, and a shared one for
 * every other count. Each slot gets its icon, amount text and tag from the reward's type, and a
 * plus icon sits before the second and third slots. When a slot has no reward, all of its views
 * are hidden.
 */
package com.bytedance.ug.sdk.luckycat.impl.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.util.AmountFormatUtils

class CommonRewardListView(context: Context, attrs: AttributeSet? = null) : FrameLayout(
    context,
    attrs
) {

    /**
     * Assigned at the start of setupItems; reading it before then throws because it is lateinit.
     */
    private lateinit var rewards: List<Reward>

    fun setupItems(items: List<Reward>) {
        // Extra rewards are dropped, e.g. five rewards become three and use the general layout. An
        // empty list also falls through to that layout, with every slot hidden.
        rewards = items.take(3)
        if (rewards.size == 1) {
            addView(
                LayoutInflater.from(context)
                    .inflate(R.layout.alralin_luckycat_common_dialog_reward_list_1, null, false)
            )
        } else if (rewards.size == 2) {
            addView(
                LayoutInflater.from(context)
                    .inflate(R.layout.alralin_luckycat_common_dialog_reward_list_2, null, false)
            )
        } else {
            addView(
                LayoutInflater.from(context)
                    .inflate(R.layout.alralin_luckycat_common_dialog_reward_list, null, false)
            )
        }
        // getOrNull returns null past the end, so with two rewards the third slot is bound with
        // null and hidden. Views whose ids a smaller layout lacks come back null, which the
        // nullable parameters absorb.
        bindReward(
            rewards.getOrNull(0),
            findViewById<ImageView>(R.id.iv_reward_1),
            findViewById<TextView>(R.id.tv_amount_1),
            findViewById<TextView>(R.id.tv_tag_1),
            null
        )
        bindReward(
            rewards.getOrNull(1),
            findViewById<ImageView>(R.id.iv_reward_2),
            findViewById<TextView>(R.id.tv_amount_2),
            findViewById<TextView>(R.id.tv_tag_2),
            findViewById<ImageView>(R.id.iv_plus_1)
        )
        bindReward(
            rewards.getOrNull(2),
            findViewById<ImageView>(R.id.iv_reward_3),
            findViewById<TextView>(R.id.tv_amount_3),
            findViewById<TextView>(R.id.tv_tag_3),
            findViewById<ImageView>(R.id.iv_plus_2)
        )
    }

    private fun bindReward(
        reward: Reward?,
        icon: ImageView?,
        amountView: TextView?,
        tagView: TextView?,
        plusView: ImageView?
    ) {
        // The plus icon is hidden together with the slot, so no separator shows before a missing
        // reward.
        if (reward == null) {
            icon?.visibility = View.GONE
            amountView?.visibility = View.GONE
            tagView?.visibility = View.GONE
            tagView?.visibility = View.GONE
            plusView?.visibility = View.GONE
            return
        }

        // Reward types without a branch here keep whatever the layout defined for the icon, amount
        // and tag.
        when (reward.rewardType) {
            "rmb" -> {
                icon?.background = context.getDrawable(R.drawable.alralin_timer_red_packet_bullet)
                // Only this currency amount goes through the formatter; the other branches print
                // the raw amount.
                amountView?.text = "${AmountFormatUtils.formatAmount(reward.rewardAmount)}元"
                tagView?.visibility = View.VISIBLE
            }

            "exp" -> {
                icon?.background = context.getDrawable(R.drawable.alralin_timer_red_packet_exp)
                amountView?.text = "${reward.rewardAmount}经验值"
                tagView?.visibility = View.VISIBLE
            }

            "gold" -> {

            }

            "drama"-> {
                icon?.background = context.getDrawable(R.drawable.luckycat_icon_lock)
                amountView?.text = "${reward.rewardAmount}集"
                tagView?.visibility = View.GONE
            }
        }
    }
}
