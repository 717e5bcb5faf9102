/*
 * Each round checks done, runs the main-looper tasks that fall due within tickMs and sleeps 5 ms
 * so worker threads can post. A tickMs of 0 runs only tasks already due.
 */
package com.alralin.nounsdk

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, moving its clock by tickMs a round, until done; fails after 20 s. */
fun awaitMain(tickMs: Long = 0, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tickMs))
        Thread.sleep(5)
    }
}
