/*
 * Opens HomeActivity on an initialised SDK and checks its tabs, intent handling, guides, drama
 * center links, tracker events and back-key behaviour. setUp rewinds the process-wide state a
 * fresh launch would not have: the app context holder, the guide flags and the shown guides. It
 * records every bus event in events, and it either initialises the SDK or, when an earlier test
 * already did, fetches boot settings again. Every opened home goes into opened. tearDown destroys
 * the homes still alive and refetches boot settings, so a custom tab config or a live screen never
 * reaches the next test.
 */
package com.alralin.nounsdk.core.home

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig
import com.alralin.nounsdk.awaitMain
import com.alralin.nounsdk.core.activity.NounDramaDetailActivity
import com.alralin.nounsdk.core.debug.DebugFragment
import com.alralin.nounsdk.core.login.guide.LoginGuideDialogV2
import com.alralin.nounsdk.core.view.detail.DramaDetailConfig
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bootstrap.AppContextHolder
import com.alralin.nounsdk.proguard.bootstrap.NounSdkCore
import com.alralin.nounsdk.proguard.bootstrap.TabIconLoader
import com.alralin.nounsdk.proguard.bus.BusEvent
import com.alralin.nounsdk.proguard.bus.BusEventListener
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.config2.BootSettingsManager
import com.alralin.nounsdk.proguard.config2.SettingsCallback
import com.alralin.nounsdk.proguard.event.CategoryEvent
import com.alralin.nounsdk.proguard.event.ProfileEvent
import com.alralin.nounsdk.proguard.event.TabEvent
import com.alralin.nounsdk.proguard.guide.BaseGuide
import com.alralin.nounsdk.proguard.guide.GuideListener
import com.alralin.nounsdk.proguard.guide.GuideManager
import com.alralin.nounsdk.proguard.guide.GuideShowMode
import com.alralin.nounsdk.proguard.guide.GuideStorage
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport
import com.alralin.nounsdk.utils.NounPropertiesUtils
import com.bytedance.sdk.dp.DPDramaListFragment
import kotlinx.android.synthetic.main.noun_activity_home.tab_layout
import kotlinx.android.synthetic.main.noun_activity_home.vp
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubserver.BackendServer
import java.time.Duration
import java.util.Properties

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * close uses this list to find a home's controller by the activity instance.
     */
    private val opened = ArrayList<ActivityController<HomeActivity>>()
    private val events = ArrayList<BusEvent>()
    private val spy = object : BusEventListener {
        override fun onBusEvent(event: BusEvent?) { event?.let { events.add(it) } }
    }

    @Before
    fun setUp() {
        LoginAccountSupport.start()
        // This test's application, as in a fresh process (the holder keeps the first it sees).
        AppContextHolder::class.java.getDeclaredField("context").apply { isAccessible = true }.set(null, null)
        // The host app's icon, which the IAAP login guide shows.
        shadowOf(LoginAccountSupport.app.packageManager).setApplicationIcon(LoginAccountSupport.app.packageName, ColorDrawable())
        EventBus.instance.register(spy)
        // Both guide flags start false, so the home guide and the drama task guide can show in
        // this test.
        GuideStorage.setFlag(GuideStorage.homeKey, false)
        GuideStorage.setFlag(GuideStorage.dramaTaskKey, false)
        newProcessGuides()
        // NounSdkCore's success flag is static and lasts between tests, so init runs once and
        // later tests only refetch boot settings.
        if (NounSDK.isInitSuccess()) fetchSettings() else initSdk()
    }

    private fun fetchSettings() {
        var fetched = false
        BootSettingsManager.loadAndFetchSettings(object : SettingsCallback {
            override fun onSuccess() { fetched = true }
            // Failure also ends the wait, so a refused fetch does not leave the loop spinning.
            override fun onFailure(code: Int, message: String?) { fetched = true }
        })
        idleUntil { fetched }
    }

    @After
    fun tearDown() {
        // A pause that throws is ignored, so the activity is still stopped and destroyed.
        opened.filter { !it.get().isDestroyed }.forEach { runCatching { it.pause() }; it.stop().destroy() }
        EventBus.instance.unregister(spy)
        // Drops the custom boot-settings reply and fetches again, so the next test's tabs come
        // from the server's own reply.
        BackendServer.setReply("/sp/api/init/boot_settings", null)
        fetchSettings()
    }

    private fun open(intent: Intent? = null): HomeActivity =
        Robolectric.buildActivity(HomeActivity::class.java, intent).also { opened.add(it) }.setup().get()

    /**
     * Matches by identity, so only this exact instance's controller is ended; first throws if the
     * home was not opened here.
     */
    private fun close(home: HomeActivity) = opened.first { it.get() === home }.pause().stop().destroy()

    /** tickMs > 0 also moves the clock, for work delayed on other loopers (Picasso batches its results). */
    private fun idleUntil(tickMs: Long = 0, done: () -> Boolean) {
        awaitMain(tickMs, done)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun initSdk() {
        NounSDK.init(NounSdkConfig(LoginAccountSupport.app, "5001", "1128", "wx_app", "dp_config.json"), null)
        // init is given no callback, so completion is observed by polling isInitSuccess.
        idleUntil { NounSDK.isInitSuccess() }
    }

    /** GuideManager's record of shown guides lives for the process; a new launch starts without it. */
    private fun newProcessGuides() =
        (GuideManager::class.java.getDeclaredField("shownGuides").apply { isAccessible = true }.get(null) as MutableList<*>).clear()

    private fun titles(home: HomeActivity) = (0 until home.tab_layout.tabCount).map { home.tab_layout.getTabAt(it)!!.text.toString() }

    /**
     * Index of a page key in the current tab order, or -1 when the key is absent.
     */
    private fun page(name: String) = HomeTabRegistry.pageNames.indexOf(name)

    /**
     * Gives 1.5 s of clock for guides the home shows after a delay.
     */
    private fun laterGuides() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))

    @Test
    fun homeOpenedBeforeInitSetsUpWithConfiguredTabsThenCachedIcons() {
        // Marks the SDK as never started, so the homes below open before init.
        for (f in listOf("isInitSuccess", "started")) {
            NounSdkCore::class.java.getDeclaredField(f).apply { isAccessible = true }.setBoolean(null, false)
        }
        // start returns the server's base URL, which the tab icon URLs are built on.
        val base = BackendServer.start()
        fun tab(key: String, title: String) = JSONObject().put("key", key).put("title", title)
            .put("selected_icon_url", "$base/static/${key}_on.png").put("unselected_icon_url", "$base/static/$key.png")
        // Three tabs: money_page with a blank title, an unknown other_page, and home_page as the
        // default.
        val tabs = JSONObject().put("default_tab", "home_page").put("selected_text_color", "#FF0000")
            .put("unselected_text_color", "#00FF00")
            .put("tabs", org.json.JSONArray().put(tab("money_page", "")).put(tab("other_page", "x")).put(tab("home_page", "剧场")))
        BackendServer.setReply("/sp/api/init/boot_settings", JSONObject().put("code", 0).put("msg", "success")
            .put("data", JSONObject().put("app_type", 1).put("tab_config", tabs)).toString())

        val closed = open().also { close(it) } // closed before init ends: it must not set up
        val home = open()
        // Before init the home has no tabs; it builds them when init ends.
        assertEquals(0, home.tab_layout.tabCount)
        initSdk()
        assertEquals(0, closed.tab_layout.tabCount)
        // Boot-settings order, unknown key skipped, blank title replaced, default tab selected.
        assertEquals(listOf("赚钱", "剧场"), titles(home))
        assertEquals(listOf("money_page", "home_page"), HomeTabRegistry.pageNames)
        // Dropping other_page leaves [money_page, home_page], so the default home_page is item 1.
        assertEquals(1, home.vp.currentItem)
        assertTrue(home.tab_layout.getTabAt(1)!!.isSelected)
        // Icons are still loading, so the first tab has no bitmap yet.
        assertFalse(home.tab_layout.getTabAt(0)!!.icon is BitmapDrawable)

        // With the clock moving 250 ms per poll, waits until no icon target is pending.
        idleUntil(250) { TabIconLoader.pendingTargets.isEmpty() }
        close(home)
        val again = open()
        // A home opened after the icons were fetched gets bitmap icons straight away.
        assertTrue(again.tab_layout.getTabAt(0)!!.icon is BitmapDrawable)
        // The default text colour is the configured unselected colour.
        assertEquals(Color.parseColor("#00FF00"), again.tab_layout.tabTextColors!!.defaultColor)
    }

    @Test
    fun localTestAddsTheDebugTabLast() {
        // The properties object of the NounPropertiesUtils instance is edited directly, and
        // finally sets local_test back to false so later homes have no debug tab.
        val props = NounPropertiesUtils::class.java.getDeclaredField("mProperties").apply { isAccessible = true }
            .get(NounPropertiesUtils.inst(null)) as Properties
        props.setProperty("local_test", "true")
        try {
            val home = open()
            // The debug page comes after the configured tabs.
            assertEquals(BootSettingsManager.setting.tabConfig.tabs.map { it.key } + "debug", HomeTabRegistry.pageNames)
            assertTrue(home.supportFragmentManager.fragments.any { it is DebugFragment })
        } finally {
            props.setProperty("local_test", "false")
        }
    }

    @Test
    fun intentTabIsSelectedAndHomePagePostsCategory() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java,
            Intent().putExtra("tab", "profile_page")).also { opened.add(it) }.setup()
        assertEquals(page("profile_page"), controller.get().vp.currentItem)

        // newIntent on the running home: the home_page tab with a category posts a CategoryEvent
        // carrying that category.
        controller.newIntent(Intent().putExtra("tab", "home_page").putExtra("category", "romance"))
        assertEquals(page("home_page"), controller.get().vp.currentItem)
        assertEquals("romance", (events.last() as CategoryEvent).category)

        events.clear()
        // Another tab without a category posts no CategoryEvent.
        controller.newIntent(Intent().putExtra("tab", "push_page"))
        assertEquals(page("push_page"), controller.get().vp.currentItem)
        assertTrue(events.none { it is CategoryEvent })
    }

    @Test
    fun loginGuideThenAnnounceOnceAndTabGuidesAfterRestart() {
        var home = open()
        // The login guide dialog appears after the delay, and the announce overlay stays hidden
        // while it shows.
        laterGuides()
        val dialog = ShadowDialog.getLatestDialog() as LoginGuideDialogV2
        assertTrue(dialog.isShowing)
        val overlay = home.findViewById<View>(R.id.noun_guide_layout)
        assertEquals(View.GONE, overlay.visibility)
        // Closing the dialog brings up the announce overlay, and tapping the overlay hides it.
        dialog.findViewById<View>(R.id.noun_iv_close).performClick()
        assertEquals(View.VISIBLE, overlay.visibility)
        overlay.performClick()
        assertEquals(View.GONE, overlay.visibility)

        close(home)
        // This is a new launch: the record of shown guides is cleared, but the stored flags are
        // not.
        newProcessGuides()
        home = open()
        val tabGuidesShown = ArrayList<String>()
        // Two guides shown every launch are queued through TabEvent before the login guide is
        // closed.
        for (key in listOf("tab_guide", "tab_guide_2")) EventBus.instance.post(TabEvent(object : BaseGuide() {
            override val guideKey = key
            override fun getShowMode() = GuideShowMode.EVERY_LAUNCH
            // The first finishes at once, so the second shows from inside the first's show.
            override fun show(activity: android.app.Activity, endCallback: GuideListener) {
                tabGuidesShown.add(key)
                if (key == "tab_guide") endCallback.onGuideFinished(this)
            }
        }))
        laterGuides()
        (ShadowDialog.getLatestDialog() as LoginGuideDialogV2).findViewById<View>(R.id.noun_iv_close).performClick()
        // The announce overlay does not show a second time, and the tab guides run in order after
        // the login guide.
        assertEquals(View.GONE, home.findViewById<View>(R.id.noun_guide_layout).visibility)
        assertEquals(listOf("tab_guide", "tab_guide_2"), tabGuidesShown)
    }

    @Test
    fun dramaCenterPicksOpenDetailRedPacketShowsTaskGuideOnceProfileEventSelects() {
        val home = open()
        // The drama list fragment's view holds the drama entries first and the red packet as its
        // last child.
        val center = (home.supportFragmentManager.fragments.first { it is DPDramaListFragment }.view as ViewGroup)
        center.getChildAt(0).performClick()
        val next = shadowOf(LoginAccountSupport.app).nextStartedActivity
        assertEquals(NounDramaDetailActivity::class.java.name, next.component!!.className)
        // The picked drama is handed over in the static pendingConfig, and its title matches the
        // tapped entry.
        val config = NounDramaDetailActivity::class.java.getDeclaredField("pendingConfig")
            .apply { isAccessible = true }.get(null) as DramaDetailConfig
        assertEquals((center.getChildAt(0) as android.widget.TextView).text, config.getDrama().title)
        // Cleared so the static config does not reach a later test.
        NounDramaDetailActivity.setPendingConfig(null)

        val redPacket = center.getChildAt(center.childCount - 1)
        val task = home.findViewById<View>(R.id.noun_guide_task_layout)
        // The red packet switches to push_page and shows the task guide.
        redPacket.performClick()
        idleUntil { home.vp.currentItem == page("push_page") }
        assertEquals(page("push_page"), home.vp.currentItem)
        assertEquals(View.VISIBLE, task.visibility)
        // After two taps the task guide is gone.
        task.performClick()
        task.performClick()
        assertEquals(View.GONE, task.visibility)

        home.vp.currentItem = page("home_page")
        // A second red packet tap switches page again, but the task guide stays hidden.
        redPacket.performClick()
        idleUntil { home.vp.currentItem == page("push_page") }
        assertEquals(View.GONE, task.visibility)

        // ProfileEvent selects the profile page synchronously.
        EventBus.instance.post(ProfileEvent())
        assertEquals(page("profile_page"), home.vp.currentItem)
    }

    @Test
    fun tabClickPageShowAndDurationReachTheTracker() {
        // Each AppLog line is the event name, a space and JSON params; each becomes "event:tab",
        // using whichever of tab_name or page_name is set, since the missing one gives an empty
        // string.
        fun tracked() = ShadowLog.getLogsForTag("AppLog").map { it.msg.substringBefore(' ') to JSONObject(it.msg.substringAfter(' ')) }
            .filter { it.first.startsWith("home_page") || it.first == "home_tab_click" }
            .map { it.first + ":" + it.second.optString("tab_name") + it.second.optString("page_name") }
        ShadowLog.clear()
        val home = open()
        assertEquals(listOf("home_page_show:home_page"), tracked())
        ShadowLog.clear()
        home.tab_layout.getTabAt(page("push_page"))!!.select()
        opened.last().pause()
        // Each show gives one duration: leaving the tab, then leaving the screen.
        assertEquals(listOf("home_page_duration:home_page", "home_page_show:push_page",
            "home_tab_click:push_page", "home_page_duration:push_page"), tracked())
    }

    @Test
    fun backMovesTaskAndSecondHomeFinishesWhileFirstStaysRegistered() {
        val first = open()
        // Back is consumed: the task moves to the back instead of the home finishing.
        assertTrue(first.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(shadowOf(first).isTaskMovedToBack)
        assertFalse(first.isFinishing)

        // While the first home is alive, a second one finishes as soon as it opens, and so does
        // another after it.
        val second = open()
        assertTrue(second.isFinishing)
        close(second)
        assertTrue(open().isFinishing)
        assertFalse(first.isFinishing)
    }
}
