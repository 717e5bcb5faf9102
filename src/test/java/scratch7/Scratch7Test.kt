package scratch7
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
@RunWith(RobolectricTestRunner::class)
class Scratch7Test {
    @Test fun t() {
        val app = RuntimeEnvironment.getApplication()
        println("PKG=" + app.packageName)
        println("PI=" + runCatching { app.packageManager.getPackageInfo(app.packageName, 0) })
        println("AI=" + runCatching { app.packageManager.getApplicationInfo(app.packageName, 0) })
        println("ICON=" + runCatching { app.packageManager.getApplicationIcon(app.packageName) })
        println("ICON2=" + runCatching { app.packageManager.getApplicationIcon(app.applicationInfo) })
        println("LABEL=" + app.applicationInfo.labelRes + " " + app.applicationInfo.nonLocalizedLabel)
    }
}
