// Stand-in for the drama content SDK's detail player: plays a drama's episodes in turn, driving IDPDramaListener as a player does.
package com.bytedance.sdk.dp

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class DPDramaDetailWidget internal constructor(private val params: DPWidgetDramaDetailParams) : IDPWidget {
    private val drama = DPDramaListWidget.CATALOGUE.firstOrNull { it.id == params.id }
        ?.let { DPDrama(it.id, it.title, params.index, it.total) } ?: DPDrama(params.id, null, params.index, 0)
    private val listener get() = params.detailConfig?.listener
    private val handler = Handler(Looper.getMainLooper())
    private var position = 0L
    private var started = false
    private var playing = false
    private var paused = false
    private var destroyed = false
    internal var screen: TextView? = null

    override var currentDramaIndex = params.index
        private set
    override val fragment: Fragment = DPDramaDetailFragment().also { it.widget = this }

    private fun map(): Map<String?, Any?> =
        mapOf("drama_id" to drama.id, "title" to drama.title, "index" to drama.index, "total" to drama.total)

    /** Turns to episode [index]; the host may block it, and a blocked episode plays once the host reports the reward. */
    private fun open(index: Int) {
        handler.removeCallbacks(tick)
        playing = false
        drama.index = index
        currentDramaIndex = index
        screen?.text = "${drama.title} $index/${drama.total}"
        val map = map()
        listener?.onDPPageChange(index - 1, map)
        if (listener?.isNeedBlock(drama, index, map) == true) {
            listener?.showAdIfNeeded(drama, IDPDramaListener.Callback { if (!destroyed && drama.index == index) play() }, map)
        } else {
            play()
        }
    }

    private fun play() {
        position = 0
        playing = true
        listener?.onDPVideoPlay(map())
        if (!paused) handler.postDelayed(tick, TICK)
    }

    private val tick = object : Runnable {
        override fun run() {
            position += TICK
            listener?.onDPVideoDurationChange(position, DURATION, map())
            if (position < DURATION) {
                handler.postDelayed(this, TICK)
                return
            }
            playing = false
            listener?.onDPVideoOver(map() + ("percent" to (position * 100 / DURATION).toInt()))
            listener?.onDPVideoCompletion(map())
            if (drama.index < drama.total) open(drama.index + 1)
        }
    }

    internal fun onShown() {
        paused = false
        if (!started) {
            started = true
            open(currentDramaIndex)
        } else if (playing) {
            listener?.onDPVideoContinue(map())
            handler.postDelayed(tick, TICK)
        }
    }

    internal fun onHidden() {
        paused = true
        handler.removeCallbacks(tick)
        if (playing && !destroyed) listener?.onDPVideoPause(map())
    }

    override fun openMoreDialog() {
        val activity = fragment.activity ?: return
        AlertDialog.Builder(activity).setItems(arrayOf("倍速", "举报"), null).show()
    }

    override fun destroy() {
        destroyed = true
        handler.removeCallbacks(tick)
    }

    companion object {
        const val TICK = 1000L
        /**
         * Every episode lasts 30 seconds here, reported in 1-second ticks (30 duration changes,
         * then an over event with percent 30000 * 100 / 30000 = 100), unlike the SDK's player,
         * where the length is the video's own.
         */
        const val DURATION = 30_000L
    }
}

class DPDramaDetailFragment : Fragment() {
    internal var widget: DPDramaDetailWidget? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).also { widget?.screen = it }

    override fun onResume() {
        super.onResume()
        widget?.onShown()
    }

    override fun onPause() {
        super.onPause()
        widget?.onHidden()
    }
}
