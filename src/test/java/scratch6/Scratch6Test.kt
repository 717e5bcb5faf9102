package scratch6

import android.os.Looper
import com.alralin.nounsdk.proguard.bootstrap.TabIconLoader
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendServer

@RunWith(RobolectricTestRunner::class)
class Scratch6Test {
    @Test
    fun icons() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val base = BackendServer.start()
        val app = RuntimeEnvironment.getApplication()
        com.squareup.picasso.Picasso.with(app).isLoggingEnabled = true
        println("first=" + TabIconLoader.loadTabIcons(app, mapOf("a" to "$base/static/a.png")))
        val end = System.currentTimeMillis() + 5000
        while (TabIconLoader.pendingTargets.isNotEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        println("pending=" + TabIconLoader.pendingTargets.size + " req=" + BackendServer.lastRequest("/static/a.png") + " files=" + app.cacheDir.list()?.toList())
        println("second=" + TabIconLoader.loadTabIcons(app, mapOf("a" to "$base/static/a.png")))
    }
}
