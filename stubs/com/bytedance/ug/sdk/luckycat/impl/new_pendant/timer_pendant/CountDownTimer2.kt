// Stand-in for the reward SDK's pausable countdown: ticks every interval on the main looper, then finishes.
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

class CountDownTimer2(
    private var remaining: Long,
    private val interval: Long,
    private val onTick: (Long) -> Unit,
    private val onFinish: () -> Unit
) {
    private val handler = Handler(Looper.getMainLooper())
    private var running = false
    private var lastTick = 0L

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            val now = SystemClock.uptimeMillis()
            remaining -= now - lastTick
            lastTick = now
            if (remaining <= 0) {
                running = false
                onFinish()
            } else {
                onTick(remaining)
                handler.postDelayed(this, minOf(interval, remaining))
            }
        }
    }

    fun start() {
        if (running || remaining <= 0) return
        running = true
        lastTick = SystemClock.uptimeMillis()
        onTick(remaining)
        handler.postDelayed(tick, minOf(interval, remaining))
    }

    fun pause() {
        if (!running) return
        handler.removeCallbacks(tick)
        remaining -= SystemClock.uptimeMillis() - lastTick
        running = false
    }

    fun resume() = start()

    fun cancel() {
        running = false
        remaining = 0
        handler.removeCallbacks(tick)
    }
}
