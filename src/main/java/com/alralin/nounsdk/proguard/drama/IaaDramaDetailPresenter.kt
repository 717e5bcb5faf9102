/*
 * Decides which episodes of a drama are locked under the IAA counts, and unlocks more through a
 * reward task. Each lock check compares the episode index with a threshold that DramaStore
 * computes from the drama and the configured free and unlock counts. When playback reaches a
 * locked episode, onDramaBlocked opens a reward task. On success it stores the threshold plus
 * unlockCount and tells the player to go on. The presenter joins the event bus when a view
 * attaches and leaves it on detach. Pendants load in two requests, first their keys and then their
 * views.
 */
package com.alralin.nounsdk.proguard.drama

import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.core.business.base.BaseContract
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.core.DramaStore
import com.alralin.nounsdk.proguard.config2.BootSettingsManager
import com.alralin.nounsdk.proguard.config2.ConfigManager
import com.alralin.nounsdk.proguard.config2.ListCallback
import com.alralin.nounsdk.proguard.config2.PendantManager
import com.alralin.nounsdk.proguard.config2.PendantRefreshCallback
import com.alralin.nounsdk.proguard.bus.BusEvent
import com.alralin.nounsdk.proguard.bus.BusEventListener
import com.alralin.nounsdk.proguard.bus.EventBus
import org.json.JSONObject

/**
 * 短剧详情 Presenter。
 */
internal class IaaDramaDetailPresenter(private val drama: DPDrama?) : PresenterAbstract<SkitDetailContract.View>(), SkitDetailContract.Presenter, BusEventListener {

    /**
     * Read from ConfigManager on every access, so each check uses the current config rather than a
     * copy taken at construction.
     */
    private val freeCount: Int get() = ConfigManager.config.iaaConfig.iaaTotalCount
    private val unlockCount: Int get() = ConfigManager.config.iaaConfig.iaaUnlockCount

    /**
     * Routed through bindView so bus registration always happens.
     */
    override fun attach(view: SkitDetailContract.View?) {
        bindView(view)
    }

    /**
     * Attaches the view and then joins the event bus; detach undoes both in the same order.
     */
    fun bindView(view: SkitDetailContract.View?) {
        super.attach(view)
        EventBus.instance.register(this)
    }

    override fun detach() {
        super.detach()
        EventBus.instance.unregister(this)
    }

    /**
     * Without a drama this is 0.
     */
    override fun getLastUnlockedIndex(): Int =
        if (drama == null) 0 else DramaStore.unlockThreshold(drama, freeCount, unlockCount)

    override fun loadPendants() {
        // Fetches the pendant keys for the play page, then builds those pendants; the view shows
        // them only if it is still attached.
        PendantManager.requestPendantKeys("play_page", object : ListCallback {
            override fun onSuccess(pendantKeys: List<String>) {
                PendantManager.loadPendants(mView?.getActivity(), "drama_feed", pendantKeys,
                    object : PendantRefreshCallback {
                        override fun onPendantsLoaded(pendantList: List<IPendantView>, refreshablePendants: List<IRefreshable>) {
                            mView?.showPendants(pendantList, refreshablePendants)
                        }
                    })
            }

            override fun onFailure() {
                // On failure nothing reaches the view, so no pendants are shown.
                Logger.d("GetPagePendantRequest onFailed")
            }
        })
    }

    /**
     * Requires an attached view; a null view throws.
     */
    override fun bindDrama(drama: DPDrama) {
        mView.showDrama(drama.id, drama.index)
    }

    /**
     * Preview never blocks, whatever the index.
     */
    override fun isNeedBlockForPreview(index: Int): Boolean = false

    override fun isNeedBlockForUnlock(index: Int): Boolean {
        NounLogger.d("DramaDetailPresenterIAA", "isNeedBlockForUnlock")
        // Without a drama, every episode counts as locked.
        if (drama == null) return true
        // Blocks only past the threshold: with a threshold of 4, index 4 plays and index 5 is
        // blocked.
        return index > DramaStore.unlockThreshold(drama, freeCount, unlockCount)
    }

    override fun isNeedBlockForGallery(index: Int): Boolean {
        NounLogger.d("DramaDetailPresenterIAA", "isNeedBlockForGalary")
        if (drama == null) return true
        // Same rule as the unlock check, so the gallery and playback lock the same episodes.
        return index > DramaStore.unlockThreshold(drama, freeCount, unlockCount)
    }

    override fun onDramaBlocked(index: Int, callback: IDPDramaListener.Callback) {
        NounLogger.d("DramaDetailPresenterIAA", "onDramaBlocked")
        // With no drama nothing runs, and the player's callback is never called.
        drama?.let {
            RewardSDK.goReward(mView.getActivity(), SchemaModel.Builder()
                .setUrl("intent://get_reward?task_key=unlock_video&unlock_count=$unlockCount&disable_reward=${BootSettingsManager.setting.appConfig.disableReward}")
                .build(),
                object : IGoRewardCallback() {
                    override fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) {
                        super.onSuccess(extra, exposeView)
                        // Stores the old threshold plus one batch, so a threshold of 5 and an
                        // unlockCount of 3 save 8; then the player is told the reward arrived.
                        DramaStore.saveUnlockedCount(it.id,
                            DramaStore.unlockThreshold(it, freeCount, unlockCount) + unlockCount)
                        callback.onDramaRewardArrived()
                    }

                    // Failure closes the screen instead of calling the player's callback.
                    override fun onFail(code: Int, msg: String?) {
                        super.onFail(code, msg)
                        // The view may have detached meanwhile; then only the failure is logged.
                        mView?.finish()
                        NounLogger.e("DramaDetailPresenterIAA", "drama unlock failed, code = $code, message = $msg")
                    }
                })
        }
    }

    override fun onPlayProgress(position: Long, duration: Long, index: Int) {}

    override fun onPause() {}

    override fun onStop() {}

    /**
     * Bus events arrive through the registration in bindView but are ignored here.
     */
    override fun onBusEvent(event: BusEvent?) {}

    companion object
}
