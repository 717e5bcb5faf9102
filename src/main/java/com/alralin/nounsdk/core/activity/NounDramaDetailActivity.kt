/*
 * Hosts a short-drama player screen. A DPSdk widget fills a fragment container, and a presenter
 * behind SkitDetailContract decides which episodes are blocked, when ads run and which reward
 * pendants appear. A caller hands over the DramaDetailConfig through the companion's static
 * pendingConfig and launch, and onCreate moves it into detailConfig before building views. The
 * contract's View methods here, such as showDrama, showPendants and the loading and retry ones,
 * let the presenter change the screen. dramaListener passes widget playback events on to the
 * presenter, DramaStore and the timer pendant. The playing flag and pendantTimer are shared by the
 * listener and showPendants, so the timer only runs while a video plays.
 */
package com.alralin.nounsdk.core.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPDramaDetailConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.IDPWidget
import com.bytedance.sdk.dp.utils.StatusBarUtil
import com.bytedance.sdk.dp.utils.UIUtil
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ITimerPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWalletPendantView
import com.alralin.nounsdk.core.DramaStore
import com.alralin.nounsdk.core.base.ActivityMvpProxy
import com.alralin.nounsdk.core.detail.widget.HeaderType
import com.alralin.nounsdk.core.detail.widget.UnlockToastView
import com.alralin.nounsdk.core.view.detail.DramaDetailConfig
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bootstrap.AppContextHolder
import com.alralin.nounsdk.proguard.config2.BootSettingsManager
import com.alralin.nounsdk.proguard.config2.ConfigManager
import com.alralin.nounsdk.proguard.drama.DramaDetailPresenter
import com.alralin.nounsdk.proguard.drama.IaaDramaDetailPresenter
import com.alralin.nounsdk.proguard.drama.SkitDetailContract
import com.alralin.nounsdk.proguard.event.EventTracker
import com.alralin.nounsdk.proguard.guide.GuideManager
import com.alralin.nounsdk.proguard.guide.GuideStorage
import com.alralin.nounsdk.proguard.guide.LaunchLoginGuide
import com.alralin.nounsdk.proguard.unlock.UnlockDialog
import com.alralin.nounsdk.proguard.unlock.UnlockItem
import java.util.ArrayList
import java.util.Locale
import kotlin.math.min

class NounDramaDetailActivity : ActivityMvpProxy(), SkitDetailContract.View {

    /**
     * Pendants refreshed on every onResume. showPendants appends to this list and nothing here
     * clears it.
     */
    private val refreshables = ArrayList<IRefreshable>()
    /**
     * The timer pendant taken from showPendants. dramaListener resumes it on play or continue and
     * pauses it on every stop.
     */
    private var pendantTimer: ITimerPendantView? = null
    private val guideLayout by lazy {
        findViewById<LinearLayout>(R.id.noun_guide_layout)
    }
    private val pageName = "drama_detail"
    private var controllerLayout: ViewGroup? = null
    /**
     * Taken once from the companion's pendingConfig. Page changes and drama switches then replace
     * its drama, so the labels and the unlock dialog follow the episode on screen.
     */
    private var detailConfig: DramaDetailConfig? = null
    private var dramaWidget: IDPWidget? = null
    /**
     * True from a play or continue callback until the next pause, completion, page change or block
     * check. showPendants reads it to decide whether to start the timer at once.
     */
    private var playing = false
    private var openMixButton: View? = null
    private var unlockDialog: UnlockDialog? = null
    private var guideManager: GuideManager? = null
    private var titleHint: TextView? = null
    private var indexHint: TextView? = null
    private var descHint: TextView? = null
    private var moreButton: View? = null
    private var jumpPending = false

    /**
     * On API 28 and above, content extends into the display cutout on short edges. The status bar
     * is then made transparent in light mode, and any failure is swallowed so window styling
     * cannot stop the screen from opening.
     */
    override fun initWindow(window: Window?) {
        if (window == null) return
        try {
            val lp = window.attributes
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 适配刘海屏
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            window.attributes = lp
            StatusBarUtil.setLightMode(this)
            StatusBarUtil.setTransparentForWindow(this)
            StatusBarUtil.setColor(this, 0x00000000)
        } catch (ignored: Throwable) {
        }
    }

    override fun getLayoutId(): Any {
        return R.layout.noun_layout_drama_detail
    }

    override fun showLoading(text: String) {
        findViewById<View>(R.id.noun_layout_detail_loading)?.visibility = View.VISIBLE
        findViewById<View>(R.id.noun_layout_detail_loading)?.findViewById<TextView>(R.id.noun_tv_loading)?.text = text
    }

    override fun dismissLoading() {
        findViewById<View>(R.id.noun_layout_detail_loading)?.visibility = View.GONE
    }

    /**
     * Each call replaces the click listener. The retry view hides itself before retryAction runs,
     * so an action that calls showRetry again shows it anew.
     */
    override fun showRetry(retryAction: () -> Unit) {
        findViewById<View>(R.id.noun_layout_detail_retry)?.visibility = View.VISIBLE
        findViewById<View>(R.id.noun_layout_detail_retry)?.findViewById<TextView>(R.id.tv_refresh)?.setOnClickListener {
            findViewById<View>(R.id.noun_layout_detail_retry)?.visibility = View.GONE
            retryAction()
        }
    }

    override fun showDetailWidget(type: HeaderType) {
        (findViewById<View>(R.id.noun_unlock_toast) as UnlockToastView).showHeader(type)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // 常亮
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (ignored: Throwable) {
        }
        // The config is taken before initViews because initViews fills the labels from it and
        // initData binds its drama to the presenter. The guide starts only after the views exist.
        guideManager = GuideManager(this).addGuide(LaunchLoginGuide())
        takePendingConfig()
        initViews()
        guideManager?.start()
    }

    private fun initViews() {
        // Without a started DPSdk no widget can be built, so the screen closes before any view or
        // data is set up.
        if (!DPSdk.isStartSuccess()) {
            finish()
            return
        }
        controllerLayout = findViewById<ViewGroup>(R.id.drama_detail_controller)
        titleHint = findViewById<TextView>(R.id.drama_title_hint)
        indexHint = findViewById<TextView>(R.id.drama_index_hint)
        descHint = findViewById<TextView>(R.id.drama_desc_hint)
        openMixButton = findViewById(R.id.drama_open_mix_btn)
        moreButton = findViewById(R.id.more_btn)
        // Opens the episode picker at the widget's current episode. It does nothing until both a
        // config and a widget exist.
        openMixButton?.setOnClickListener {
            detailConfig?.let { config ->
                dramaWidget?.let { widget ->
                    showUnlockDialog(config.getDrama(), widget.currentDramaIndex)
                }
            }
        }

        detailConfig?.getDrama()?.let { drama ->
            bindDramaInfo(drama)
        }

        moreButton?.setOnClickListener {
            dramaWidget?.openMoreDialog()
        }

        // Reached only when the SDK check above passed.
        initData()
    }

    /**
     * Consumes the static config, so a later open that skips launch gets null instead of an
     * earlier drama.
     */
    private fun takePendingConfig() {
        detailConfig = pendingConfig
        pendingConfig = null
    }

    /**
     * The index label formats drama.index into its string resource. The description formats
     * drama.total, then drama.title, in the default locale.
     */
    private fun bindDramaInfo(drama: DPDrama) {
        titleHint?.text = drama.title
        indexHint?.let {
            it.text = String.format(Locale.getDefault(), it.resources.getString(R.string.drama_info_index_text), drama.index)
        }
        descHint?.let {
            it.text = String.format(Locale.getDefault(), it.resources.getString(R.string.drama_mix_desc_text), drama.total, drama.title)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The widget and a showing unlock dialog are released along with the activity.
        dramaWidget?.destroy()
        unlockDialog?.dismiss()
    }

    override fun showDrama(dramaId: Long, index: Int) {
        createDramaWidget(dramaId, index)
    }

    /**
     * Any existing widget is destroyed first, so each call, including a jump from the unlock
     * dialog, rebuilds the player at the given episode. Free and lock counts come from
     * ConfigManager on each build. The SDK's own more button is hidden; moreButton calls
     * openMoreDialog instead.
     */
    private fun createDramaWidget(dramaId: Long, index: Int) {
        dramaWidget?.destroy()
        dramaWidget = DPSdk.factory().createDramaDetail(
            DPWidgetDramaDetailParams.obtain().id(dramaId).index(index).detailConfig(
                DPDramaDetailConfig.obtain("specific")
                    .listener(dramaListener)
                    .freeSet(getFreeSet())
                    .lockSet(getLockSet())
                    .bottomOffset(56)
                    .hideMore(true)
            ).from(
                when (detailConfig?.getEnterFrom()) {
                    "history_header" -> DPWidgetDramaDetailParams.DPDramaEnterFrom.DRAMA_HOME_RECENTLY_WATCHED
                    "feed" -> DPWidgetDramaDetailParams.DPDramaEnterFrom.SKIT_MIXED
                    "history_list" -> DPWidgetDramaDetailParams.DPDramaEnterFrom.DRAMA_HISTORY
                    "category_feed" -> DPWidgetDramaDetailParams.DPDramaEnterFrom.DRAMA_CARD
                    else -> DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT
                }
            )
        )

        // The new fragment replaces whatever the container holds. If the widget has no fragment,
        // the old one stays.
        dramaWidget?.fragment?.let {
            replaceFragment(R.id.drama_detail_container, it)
        }
    }

    private fun showUnlockDialog(drama: DPDrama, index: Int) {
        // A tap while the dialog is showing is ignored, so at most one dialog exists.
        if (unlockDialog?.isShowing == true) return
        unlockDialog = UnlockDialog(this, drama, index, UnlockItemListener(index, this, drama))
        unlockDialog?.show()
    }

    /**
     * Remembers the episode the dialog was opened at and sends picks back into the activity.
     */
    private class UnlockItemListener(private val index: Int,
                                     private val activity: NounDramaDetailActivity,
                                     private val drama: DPDrama) :
        UnlockDialog.UnlockDialogListener {
        override fun onItemClick(jumpIndex: Int) {
            // Picking the episode already playing does nothing.
            if (jumpIndex == index) return
            var targetIndex = jumpIndex
            // Picks are capped at one past the presenter's last unlocked episode and at
            // drama.total. With last unlocked 4 and total 20, a pick of 9 gives maxIndex 5 and
            // jumps to 5; with total 3 it jumps to 3. Picks at or below maxIndex pass through
            // unchanged.
            val maxIndex = (activity.presenter as SkitDetailContract.Presenter).getLastUnlockedIndex() + 1
            // 不能跳过尚未解锁的集数
            if (targetIndex > maxIndex) {
                targetIndex = min(maxIndex, drama.total)
                activity.jumpPending = true
            }
            activity.createDramaWidget(drama.id, targetIndex)
        }

        override fun isUnlocked(item: UnlockItem): Boolean {
            // An item counts as unlocked when the presenter would not block it in the gallery.
            return !(activity.presenter as SkitDetailContract.Presenter).isNeedBlockForGallery(item.getIndex())
        }

        override fun isFree(item: UnlockItem): Boolean {
            // Returns the presenter's preview-block answer for the item's index as is.
            return (activity.presenter as SkitDetailContract.Presenter).isNeedBlockForPreview(item.getIndex())
        }
    }

    private val dramaListener: IDPDramaListener = object : IDPDramaListener {

        override fun onDPVideoPlay(map: Map<String?, Any?>?) {
            super.onDPVideoPlay(map)
            map?.let {
                // A parsed drama is stamped with the current time before it is saved. If the map
                // cannot be parsed, saving is skipped, but the played flag is still set.
                DramaStore.parseDrama(it)?.let { drama ->
                    drama.actionTime = System.currentTimeMillis()
                    DramaStore.saveDrama(drama)
                }
            }
            DramaStore.setPlayed(true)
            playing = true
            pendantTimer?.resume()
        }

        override fun onDPVideoPause(map: Map<String?, Any?>?) {
            super.onDPVideoPause(map)
            playing = false
            pendantTimer?.pause()
        }

        override fun onDPVideoCompletion(map: Map<String?, Any?>?) {
            super.onDPVideoCompletion(map)
            playing = false
            pendantTimer?.pause()
        }

        override fun onDPVideoContinue(map: Map<String?, Any?>?) {
            super.onDPVideoContinue(map)
            playing = true
            pendantTimer?.resume()
        }

        // After a swipe, the labels and config follow the new episode. The timer waits until the
        // new video reports play.
        override fun onDPPageChange(position: Int, map: Map<String?, Any?>?) {
            super.onDPPageChange(position, map)
            map?.let {
                val drama = DramaStore.parseDrama(it)
                detailConfig?.setDrama(drama)
                bindDramaInfo(drama)
            }
            playing = false
            pendantTimer?.pause()
        }

        override fun onDPVideoOver(map: Map<String?, Any?>?) {
            super.onDPVideoOver(map)
            // Only an Int percent counts. A value of 90 or more, such as 95, tracks the event; 89
            // or a non-Int value does nothing.
            val percent = map?.get("percent") as? Int
            if (percent != null && percent >= 90) {
                EventTracker.track("grown_attribution_event_activition_videoview")
            }
        }

        // Progress goes to the presenter only when the map carries an Int "index".
        override fun onDPVideoDurationChange(pos: Long, duration: Long, map: Map<String?, Any?>?) {
            super.onDPVideoDurationChange(pos, duration, map)
            (map?.get("index") as? Int)?.let {
                (presenter as SkitDetailContract.Presenter).onPlayProgress(pos, duration, it)
            }
        }

        // Returns the presenter's unlock answer for the episode. When it is false, the one-time
        // guide hint may show; when it is true, the guide layout is hidden. In both cases playback
        // is marked stopped and the timer pauses. A null drama returns false without touching the
        // presenter or the timer.
        override fun isNeedBlock(dpDrama: DPDrama?, index: Int, map: Map<String?, Any?>?): Boolean {
            if (dpDrama == null) return false
            Log.d("DramaDetailActivity", "isNeedBlock: index = $index")
            val passed = (presenter as SkitDetailContract.Presenter).isNeedBlockForUnlock(index)
            if (!passed) {
                showGuideHint()
            } else {
                guideLayout.visibility = View.GONE
            }
            playing = false
            pendantTimer?.pause()
            return passed
        }

        // Needs both a drama and an Int "index". The SDK callback is then handed to onDramaBlocked
        // together with that index.
        override fun showAdIfNeeded(dpDrama: DPDrama?, callback: IDPDramaListener.Callback, map: Map<String?, Any?>?) {
            super.showAdIfNeeded(dpDrama, callback, map)
            if (dpDrama == null) return
            val index = map?.get("index") as? Int ?: return
            Log.d("DramaDetailActivity", "showAdIfNeeded:$map")
            (presenter as SkitDetailContract.Presenter).onDramaBlocked(index, callback)
        }

        // Unlike a page change, a switch to another drama also rebinds the presenter, so it works
        // on the new drama.
        override fun onDramaSwitch(map: Map<String?, Any?>?) {
            super.onDramaSwitch(map)
            Log.d("DramaDetailActivity", "onDramaSwitch:$map")
            map?.let {
                val drama = DramaStore.parseDrama(it)
                detailConfig?.setDrama(drama)
                bindDramaInfo(drama)
                (presenter as SkitDetailContract.Presenter).bindDrama(drama)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Pendants refresh before the presenter resumes.
        refreshables.forEach {
            it.refresh()
        }
        (presenter as SkitDetailContract.Presenter).onResume()
    }

    override fun onPause() {
        super.onPause()
        (presenter as SkitDetailContract.Presenter).onPause()
    }

    override fun onStop() {
        super.onStop()
        (presenter as SkitDetailContract.Presenter).onStop()
    }

    /**
     * Shown at most once, because the stored flag is set on the first showing and later calls
     * return early. The hint hides after 5000 ms or on a tap, whichever comes first.
     */
    private fun showGuideHint() {
        if (GuideStorage.getFlag(GuideStorage.playKey)) return
        guideLayout.visibility = View.VISIBLE
        guideLayout.postDelayed({
            guideLayout.visibility = View.GONE
        }, 5000)
        guideLayout.setOnClickListener {
            guideLayout.visibility = View.GONE
        }
        GuideStorage.setFlag(GuideStorage.playKey, true)
    }

    private fun getFreeSet(): Int {
        return ConfigManager.getInstance().getDramaConfig().getFreeSet()
    }

    private fun getLockSet(): Int {
        return ConfigManager.getInstance().getDramaConfig().getLockSet()
    }

    /**
     * Wallet and level pendants each replace the contents of their own container and skip the rest
     * of the loop. Every other pendant is appended to the general container with a 15 dp top
     * margin.
     */
    override fun showPendants(pendantList: List<IPendantView>, refreshablePendants: List<IRefreshable>) {
        this.refreshables.addAll(refreshablePendants)
        pendantList.forEach { pendant ->
            when (pendant) {
                is IWalletPendantView -> {
                    findViewById<FrameLayout>(R.id.fl_reward_pendant_wallet_container)?.let {
                        it.removeAllViews()
                        it.addView(pendant.view)
                    }
                    return@forEach
                }
                is ILevelPendantView -> {
                    findViewById<FrameLayout>(R.id.fl_reward_pendant_level_container)?.let {
                        it.removeAllViews()
                        it.addView(pendant.view)
                    }
                    return@forEach
                }
            }

            // 通用的挂件容器
            val pendantContainer = findViewById<LinearLayout>(R.id.noun_reward_pendant_container) ?: return@forEach
            val view = pendant.view
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.setMargins(0, UIUtil.dp2px(15f), 0, 0)
            pendantContainer.addView(view, lp)
            // A later timer pendant replaces an earlier one in pendantTimer.
            if (pendant is ITimerPendantView) {
                pendantTimer = pendant
            }
            pendantContainer.visibility = View.VISIBLE
            // The timer starts at once only if a video is already playing. Otherwise the next play
            // or continue callback resumes it.
            if (pendantTimer == null || !playing) return@forEach
            pendantTimer?.start()
        }
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun getContext(): Context {
        return this
    }

    override fun createPresenter(): SkitDetailContract.Presenter? {
        // Detail mode 2 selects the presenter that takes no drama. Every other value uses
        // IaaDramaDetailPresenter, seeded with the pending drama, which may be null.
        if (BootSettingsManager.setting.appType == 2) {
            return DramaDetailPresenter()
        } else {
            return IaaDramaDetailPresenter(detailConfig?.getDrama())
        }
    }

    /**
     * Binds the pending drama first, when there is one, and then asks the presenter for pendants.
     */
    override fun initData() {
        super.initData()
        detailConfig?.getDrama()?.let { drama ->
            (presenter as SkitDetailContract.Presenter).bindDrama(drama)
        }
        (presenter as SkitDetailContract.Presenter).loadPendants()
    }

    override fun showError() {
    }

    companion object {

        /**
         * Static handoff from launch to onCreate. It holds only the latest config, so two launches
         * before the activity starts leave the first config unused.
         */
        private var pendingConfig: DramaDetailConfig? = null

        fun setPendingConfig(config: DramaDetailConfig?) {
            pendingConfig = config
        }

        /**
         * Starts from the application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK
         * is needed. If that context is null, nothing starts, yet the config stays pending for the
         * next open.
         */
        fun launch(config: DramaDetailConfig) {
            setPendingConfig(config)
            val context = AppContextHolder.context
            val intent = Intent(context, NounDramaDetailActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(intent)
        }
    }
}
