/*
 * Hosts the main tabbed screen: it builds one page fragment per configured tab, shows them in a
 * ViewPager driven by a TabLayout, and reports page shows and durations. Setup runs once, either
 * straight from onCreate when the SDK is already initialized or on the first successful
 * GuideEvent. It fills the parallel lists tabTitles, pageNames and tabIcons, whose indices match
 * the pager positions used by every later lookup. A static weak reference keeps one live instance,
 * and later instances finish at once. After setup a GuideManager runs the login guide and then the
 * home guide, while bus events can switch tabs, add tab guides or show the drama task overlay.
 */
package com.alralin.nounsdk.core.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.bytedance.applog.AppLog
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.sdk.dp.utils.StatusBarUtil
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.core.base.BaseActivity
import com.alralin.nounsdk.core.debug.DebugFragment
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bootstrap.TabIconLoader
import com.alralin.nounsdk.proguard.config2.BootSettingsManager
import com.alralin.nounsdk.proguard.guide.BaseGuide
import com.alralin.nounsdk.proguard.guide.GuideListener
import com.alralin.nounsdk.proguard.guide.GuideManager
import com.alralin.nounsdk.proguard.guide.GuideShowMode
import com.alralin.nounsdk.proguard.guide.GuideStorage
import com.alralin.nounsdk.proguard.guide.LaunchLoginGuide
import com.alralin.nounsdk.proguard.util.AppContextProvider
import com.alralin.nounsdk.proguard.helper.NounWidgetHelper
import com.alralin.nounsdk.proguard.bus.BusEvent
import com.alralin.nounsdk.proguard.bus.BusEventListener
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.event.CategoryEvent
import com.alralin.nounsdk.proguard.event.DramaClickEvent
import com.alralin.nounsdk.proguard.event.GuideEvent
import com.alralin.nounsdk.proguard.event.ProfileEvent
import com.alralin.nounsdk.proguard.event.TabEvent
import com.alralin.nounsdk.utils.NounPropertiesUtils

import kotlinx.android.synthetic.main.noun_activity_home.*

import java.lang.ref.WeakReference

import org.json.JSONObject

class HomeActivity : BaseActivity() {
    private val TAG = "HomeActivity"

    /**
     * Registered in onCreate before the duplicate check and removed in onDestroy. An event that
     * arrives before setup finds pageNames empty, so every lookup below gives -1 and nothing
     * happens.
     */
    private val busListener = object : BusEventListener {
        override fun onBusEvent(event: BusEvent?) {
            when (event) {
                is DramaClickEvent -> {
                    showPushGuide()
                }

                is TabEvent -> {
                    // Makes the tab guide depend on the home guide's key, the same way homeGuide
                    // depends on the login guide in initGuideManager.
                    event.tabGuide.addRequiredGuide(GuideStorage.homeKey)

                    // add a new tab guide if needed
                    guideManager?.addGuide(event.tabGuide)
                }

                is ProfileEvent -> {
                    val profileIndex = pageNames.indexOf("profile_page")
                    if (profileIndex >= 0) {
                        vp.currentItem = profileIndex
                    }
                }
            }
        }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // currentPosition is read by logPageShow and onPause, so it must be updated before the
        // page show is logged.
        override fun onPageSelected(position: Int) {
            currentPosition = position
            logPageShow()
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    /**
     * Set only at the end of setupHomePages. It blocks a second setup, which would append to the
     * tab lists again and attach more listeners.
     */
    private var setupDone = false
    private var guideManager: GuideManager? = null

    /**
     * True between onResume and onPause; showPushGuide acts only while it is set.
     */
    private var resumed = false
    /**
     * Pager position of the visible page, used as an index into pageNames; stays 0 until a page is
     * selected.
     */
    private var currentPosition = 0

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing the bundle after super drops everything the framework saved, fragment state
        // included, so a recreated activity restores no old pages and builds them again.
        outState.clear()
    }

    /**
     * Lays content under the display cutout on P and later and makes the status bar transparent in
     * light mode. Any Throwable from these window or StatusBarUtil calls is swallowed so that
     * onCreate goes on.
     */
    private fun applyImmersiveWindow(window: Window?) {
        if (window == null) return

        try {
            window.also {
                val layoutParams = it.attributes
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
                it.attributes = layoutParams
            }
            StatusBarUtil.setLightMode(this)
            StatusBarUtil.setTransparentForWindow(this)
            StatusBarUtil.setColor(this, Color.TRANSPARENT)
        } catch (t: Throwable) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.noun_activity_home)
        applyImmersiveWindow(this.window)
        EventBus.instance.register(busListener)
        // The WeakReference does not keep an earlier instance alive. get() turns null once that
        // instance is collected, and onDestroy clears the reference when the live instance goes.
        if (activityRef?.get() != null) {
            NounLogger.e(TAG, "home activity already exist? finish this")
            finish()
            return
        }
        activityRef = WeakReference(this)
        // When the SDK is already initialized, the pages are built now and the guide listener is
        // never registered. Otherwise setup waits for a successful GuideEvent.
        if (NounSDK.isInitSuccess()) {
            setupHomePages()
            return
        }

        // This listener may see several successful GuideEvents. The setupDone guard makes every
        // call after the first a no-op; onDestroy unregisters it.
        EventBus.instance.register(guideEventListener)
    }

    /**
     * Property initializers run when the object is constructed, so this listener exists before
     * onCreate registers it, even though it is declared below onCreate.
     */
    private val guideEventListener = object : BusEventListener{
        override fun onBusEvent(event: BusEvent?) {
            if (event is GuideEvent && event.isSuccess) {
                setupHomePages()
            }
        }
    }

    /**
     * tabTitles, pageNames and tabIcons are appended to together by createPageFragments, so index
     * i in each list describes pager page i.
     */
    val tabTitles = mutableListOf<String>()
    val pageNames = mutableListOf<String>()
    val tabIcons = mutableListOf<Pair<Int, Int>>() // select res, unselected res
    /**
     * Loaded icons keyed by page name plus "select" or "unselect", for example home_pageselect.
     * Filled only when TabIconLoader returns a map.
     */
    private val tabDrawables = mutableMapOf<String, Drawable>()
    /**
     * URLs keyed the same way as tabDrawables; the debug page adds none.
     */
    private val tabIconUrls = mutableMapOf<String, String>()
    /**
     * Chooses between the resource pairs in tabIcons and the loaded drawables, both for icons in
     * setTabIcon and for the tab text colors. Becomes false once loading succeeds.
     */
    private var useResourceIcons = true

    fun setupHomePages() {
        if (setupDone) {
            return
        }
        // Must run before the adapter and the tab loop, because it fills tabTitles, pageNames,
        // tabIcons and tabIconUrls.
        val pageFragments = createPageFragments()

        // 加载tab icons, 如果加载不成功使用默认的icon
        val loadedIcons = TabIconLoader.loadTabIcons(applicationContext, tabIconUrls)
        if (loadedIcons != null) {
            useResourceIcons = false
            tabDrawables.putAll(loadedIcons)
            // The debug tab has no icon URLs, so in local test builds its drawables are added
            // under debugselect and debugunselect to match the keys setTabIcon builds.
            if (NounPropertiesUtils.inst(AppContextProvider.getContext()).isLocalTest()) {
                val debugSelect = ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.noun_home_tab_ic_profile_selected
                )
                if (debugSelect != null) {
                    tabDrawables["debugselect"] = debugSelect
                }
                val debugUnselect = ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.noun_home_tab_ic_profile_unselected
                )
                if (debugUnselect != null) {
                    tabDrawables["debugunselect"] = debugUnselect
                }
            }
        }

        vp.adapter = HomePagerAdapter(pageFragments, supportFragmentManager)
        // A limit equal to the page count keeps every page alive in the pager while switching
        // tabs.
        vp.offscreenPageLimit = pageFragments.size
        vp.setOnTouchListener { _, _ ->
            return@setOnTouchListener true // 屏蔽滑动切换 page
        }

        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                // Reselecting only redraws the selected icon.
                setTabIcon(tab, tab.position, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Leaving a tab ends its duration measurement; onPause does the same for the page
                // that is visible.
                setTabIcon(tab, tab.position, false)
                pageNames.getOrNull(tab.position)?.let {
                    HomeEventTracker.trackPageDuration(it)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                setTabIcon(tab, tab.position, true)
                // Selections made while the tabs are set up are no clicks.
                pageNames.getOrNull(tab.position)?.takeIf { setupDone }?.let {
                    HomeEventTracker.trackTabClick(it)
                }
            }

        })

        // setupWithViewPager builds tabs from the adapter and links tab and page selection both
        // ways. Those tabs are then removed so each one can be rebuilt with icons from setTabIcon.
        tab_layout.setupWithViewPager(vp)

        // remove all tabs
        tab_layout.removeAllTabs()
        // Hides the selection indicator, so a selected tab is shown only by its icon and text
        // color.
        tab_layout.setSelectedTabIndicatorHeight(0)
        tab_layout.setSelectedTabIndicatorColor(Color.TRANSPARENT)
        // Resource icons get fixed text colors, while loaded icons use the colors from the tab
        // config.
        if (useResourceIcons) {
            tab_layout.setTabTextColors(Color.parseColor("#80EAEAEA"), Color.parseColor("#E64949"))
        } else {
            tab_layout.setTabTextColors(
                Color.parseColor(BootSettingsManager.setting.tabConfig.unselectedTextColor),
                Color.parseColor(BootSettingsManager.setting.tabConfig.selectedTextColor)
            )
        }

        // add tabs
        for (i in tabTitles.indices) {
            val tab = tab_layout.newTab()
            // Each tab starts with its unselected icon. TabLayout selects the first tab added,
            // which fires onTabSelected and swaps in that tab's selected icon.
            setTabIcon(tab, i, false)
            tab.text = tabTitles[i]
            tab_layout.addTab(tab)
        }

        // add page change listener
        vp.addOnPageChangeListener(pageChangeListener)

        val targetIndex =
            pageNames.indexOf(BootSettingsManager.setting.tabConfig.defaultTab).coerceAtLeast(0)
        // indexOf gives -1 for a defaultTab that is not in pageNames, and that becomes 0, the
        // first page. The page change listener is already attached, so moving to a non-zero
        // default tab calls onPageSelected and logs that page.
        vp.currentItem = targetIndex

        // Set before the intent tab is applied. A tab chosen from the intent is therefore tracked
        // as a click in onTabSelected, while the default-tab selection above is not.
        setupDone = true
        initGuideManager()

        // The tab named in the starting intent is applied only now, because pageNames must already
        // be filled.
        handleIntentTab(intent)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Together with onPageSelected, this reports a page show each time the activity returns to
        // the front. Before setup, logPageShow finds no page and returns.
        logPageShow()
    }

    /**
     * Picks the icon for a pager index: either a resource pair from tabIcons, or a drawable from
     * tabDrawables looked up by page name plus suffix. A missing key gives a null icon.
     */
    private fun setTabIcon(tab: TabLayout.Tab, index: Int, selected: Boolean) {
        if (useResourceIcons) {
            if (selected) {
                tab.setIcon(tabIcons[index].first)
            } else {
                tab.setIcon(tabIcons[index].second)
            }
        } else {
            if (selected) {
                tab.icon = tabDrawables[pageNames[index] + "select"]
            } else {
                tab.icon = tabDrawables[pageNames[index] + "unselect"]
            }
        }
    }

    // 推荐页引导
    private fun showPushGuide() {
        // Reached from DramaClickEvent. It runs only while the activity is resumed and only if a
        // push_page tab exists.
        if (!resumed) return

        val pushPageIndex = pageNames.indexOf("push_page")
        if (pushPageIndex < 0) return

        vp.currentItem = pushPageIndex

        // The tab switch above happens on every call; the overlay below is shown only while
        // dramaTaskKey is unset.
        if (GuideStorage.getFlag(GuideStorage.dramaTaskKey)) return
        // Click counter captured by the listener. The first click shows the second hint, rotates
        // the tap animation to 210 degrees and sets its bottom margin to 102 dp. The second click
        // hides the overlay.
        var clickTime = 0
        val layout: RelativeLayout = findViewById(R.id.noun_guide_task_layout)
        val tipsText: TextView = findViewById(R.id.noun_guide_tips)
        val tap: LottieAnimationView = findViewById(R.id.noun_tap)
        tipsText.text = "看短剧得礼包\n计时器转满即可领取奖励～"
        tap.rotation = 0f
        layout.visibility = View.VISIBLE
        layout.setOnClickListener {
            if (clickTime > 0) {
                layout.visibility = View.GONE
            } else {
                clickTime++
                tipsText.text = "点击“下一集”进入合集\n观看2集即可解锁更多剧集～"
                tap.rotation = 210f
                UIUtils.updateLayoutMargin(
                    tap, 0, 0, 0, UIUtils.dip2Px(this@HomeActivity, 102f).toInt()
                )
            }
        }
        // The flag is stored as soon as the overlay is shown, so leaving without tapping still
        // counts as seen.
        GuideStorage.setFlag(GuideStorage.dramaTaskKey, true)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        // Ends the duration for the page that is visible when the activity leaves the foreground.
        // Before setup pageNames is empty and nothing is tracked.
        pageNames.getOrNull(currentPosition)?.let {
            HomeEventTracker.trackPageDuration(it)
        }
        guideManager?.setFlag("resumed", false)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Builds pages in the order of the configured tabs and skips any key other than the four
     * handled here. Each handled key appends to all the parallel lists and stores its two icon
     * URLs. A blank title falls back to a default for that key.
     */
    private fun createPageFragments(): List<Fragment> {
        val fragments = mutableListOf<Fragment>()
        val tabs =
            BootSettingsManager.setting.tabConfig.tabs
        for (tab in tabs) {
            when (tab.key) {
                "home_page" -> {
                    val fragment = NounWidgetHelper.buildDramaCenter().fragment
                    fragments.add(fragment)
                    tabTitles.add(tab.title.ifBlank { "短剧" })
                    pageNames.add(tab.key)
                    tabIcons.add(
                        Pair(
                            R.drawable.noun_home_tab_ic_center_selected,
                            R.drawable.noun_home_tab_ic_center_unselected
                        )
                    )
                    tabIconUrls[tab.key + "select"] = tab.selectedIconUrl
                    tabIconUrls[tab.key + "unselect"] = tab.unselectedIconUrl
                }

                "push_page" -> {
                    val fragment = NounWidgetHelper.buildDramaFeed().fragment
                    fragments.add(fragment)
                    tabTitles.add(tab.title.ifBlank { "推荐" })
                    pageNames.add("push_page")
                    tabIcons.add(
                        Pair(
                            R.drawable.noun_home_tab_ic_reco_selected,
                            R.drawable.noun_home_tab_ic_reco_unselected
                        )
                    )
                    tabIconUrls[tab.key + "select"] = tab.selectedIconUrl
                    tabIconUrls[tab.key + "unselect"] = tab.unselectedIconUrl
                }

                "profile_page" -> {
                    // appType 2 selects one web page for the profile browser fragment; any other
                    // value selects the other page.
                    val url = if (BootSettingsManager.setting.appType == 2) {
                        "https://service.example/playlet/page/mine?background_color=00000000&hide_bar=1&hide_status_bar=1&hide_back_button=1"
                    } else {
                        "https://service.example/playlet/page/mine_iaa?background_color=00000000&hide_bar=1&hide_status_bar=1&hide_back_button=1"
                    }
                    val fragment = RewardSDK.browserService()!!
                        .getBrowserFragment(url)
                        .fragment
                    fragments.add(fragment)
                    tabTitles.add(tab.title.ifBlank { "我的" })
                    pageNames.add("profile_page")
                    tabIcons.add(
                        Pair(
                            R.drawable.noun_home_tab_ic_profile_selected,
                            R.drawable.noun_home_tab_ic_profile_unselected
                        )
                    )
                    tabIconUrls[tab.key + "select"] = tab.selectedIconUrl
                    tabIconUrls[tab.key + "unselect"] = tab.unselectedIconUrl
                }

                "money_page" -> {
                    val fragment = RewardSDK.getTaskTabFragmentV2().fragment
                    fragments.add(fragment)
                    tabTitles.add(tab.title.ifBlank { "赚钱" })
                    pageNames.add("money_page")
                    tabIcons.add(
                        Pair(
                            R.drawable.noun_home_tab_ic_money_selected,
                            R.drawable.noun_home_tab_ic_money_unselected
                        )
                    )
                    tabIconUrls[tab.key + "select"] = tab.selectedIconUrl
                    tabIconUrls[tab.key + "unselect"] = tab.unselectedIconUrl
                }
            }
        }
        // Local test builds get a debug page appended last, with resource icons only and no icon
        // URLs.
        if (NounPropertiesUtils.inst(AppContextProvider.getContext()).isLocalTest()) {
            val fragment = DebugFragment()
            fragments.add(fragment)
            tabTitles.add("调试")
            pageNames.add("debug")
            tabIcons.add(
                Pair(
                    R.drawable.noun_home_tab_ic_profile_selected,
                    R.drawable.noun_home_tab_ic_profile_unselected
                )
            )
        }

        // Receives the final page name list once every page, the debug page included, is in place.
        HomeTabRegistry.register(pageNames)

        return fragments
    }

    private fun logPageShow() {
        // Each page show goes both to AppLog as lfdsp_pv with page_name and to HomeEventTracker. A
        // position with no page name, as before setup, sends nothing.
        val pageName = pageNames.getOrNull(currentPosition) ?: return
        Logger.d(TAG, "logPageShow $pageName")
        val info = JSONObject()
        info.put("page_name", pageName)
        AppLog.onEventV3("lfdsp_pv", info)
        HomeEventTracker.trackPageShow(pageName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A rejected second instance leaves the live one registered.
        if (activityRef?.get() === this) activityRef = null
        // Matches onCreate, which always registers busListener but registers guideEventListener
        // only when setup is deferred.
        EventBus.instance.unregister(busListener)
        EventBus.instance.unregister(guideEventListener)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing, so this activity
            // is not destroyed by the Back key.
            moveTaskToBack(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initGuideManager() {
        // The login guide is added first and homeGuide requires its key. TabEvent guides in turn
        // require the home key, which chains login, home and tab guides.
        val loginGuide = LaunchLoginGuide()
        val homeGuide = object : BaseGuide() {
            override fun show(activity: Activity, endCallback: GuideListener) {
                // show home guide layout
                if (BootSettingsManager.setting.appType == 1
                    && !BootSettingsManager.setting.guideSettings.skipHomeGuide
                ) {
                    GuideStorage.setFlag(GuideStorage.homeKey, true)

                    findViewById<LinearLayout>(R.id.noun_guide_layout).visibility = View.VISIBLE

                    val closeBtn: LinearLayout = findViewById(R.id.noun_guide_layout)
                    // The whole overlay acts as the close button: tapping it hides the overlay and
                    // reports the guide finished.
                    closeBtn.setOnClickListener {
                        findViewById<LinearLayout>(R.id.noun_guide_layout).visibility = View.GONE
                        endCallback.onGuideFinished(this)
                    }
                } else {
                    endCallback.onGuideFinished(this)
                }
            }

            override val guideKey: String
                get() = GuideStorage.homeKey

            override fun getShowMode(): GuideShowMode {
                return GuideShowMode.ONLY_ONCE
            }

        }
        homeGuide.addRequiredGuide(loginGuide.guideKey)

        guideManager = GuideManager(this).addGuide(loginGuide).addGuide(homeGuide)

        // Guides start 1500 ms after setup, posted to the UI thread.
        ThreadPlus.runInUIThreadDelayed(1500) {
            guideManager?.start()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent delivered to this instance can switch the tab in the same way as the
        // starting intent.
        handleIntentTab(intent)
    }

    private fun handleIntentTab(intent: Intent?) {
        intent ?: return
        val tab = intent.getStringExtra("tab")
        if (tab != null) {
            // A tab name not in pageNames maps to 0, the first page. For home_page, a
            // CategoryEvent carries the category extra, or an empty string when none is given.
            val index = pageNames.indexOf(tab).coerceAtLeast(0)
            vp.currentItem = index
            if (tab == "home_page") {
                EventBus.instance.post(CategoryEvent(intent.getStringExtra("category") ?: ""))
            }
        }
    }

    companion object {
        // 已存在的首页实例, 用于防止重复创建
        private var activityRef: WeakReference<HomeActivity>? = null
    }
}
