// Stand-in for the drama content SDK's drama center/feed renderer: a plain pickable drama list and a red-packet button (to the reward SDK's red-packet function).
package com.bytedance.sdk.dp

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.pangrowth.reward.DpSDKClickType
import com.bytedance.pangrowth.reward.api.RewardSDK

class DPDramaListWidget internal constructor(
    private val params: DPWidgetDramaHomeParams,
    private val from: String
) : IDPWidget {
    override val fragment: Fragment = DPDramaListFragment().also { it.widget = this }

    internal fun pick(drama: DPDrama) {
        params.listener?.onItemClick(DPDrama(drama.id, drama.title, drama.index, drama.total), mapOf("from" to from))
    }

    companion object {
        /**
         * A fixed catalogue stands in for the SDK's server-fed list; the detail widget looks
         * dramas up here, and an unlisted id plays one untitled episode, then stops.
         */
        val CATALOGUE = listOf(DPDrama(1001, "Drama 1001", 1, 20), DPDrama(1002, "Drama 1002", 1, 30))
    }
}

class DPDramaListFragment : Fragment() {
    internal var widget: DPDramaListWidget? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context)
        list.orientation = LinearLayout.VERTICAL
        for (drama in DPDramaListWidget.CATALOGUE) {
            val item = TextView(inflater.context)
            item.text = drama.title
            item.setOnClickListener { widget?.pick(drama) }
            list.addView(item)
        }
        val redPacket = TextView(inflater.context)
        redPacket.text = "red packet"
        redPacket.setOnClickListener {
            RewardSDK.rewardConfig?.redConfig?.catFunction?.clickDPButton(it.context, DpSDKClickType.DRAMA, null)
        }
        list.addView(redPacket)
        return list
    }
}
