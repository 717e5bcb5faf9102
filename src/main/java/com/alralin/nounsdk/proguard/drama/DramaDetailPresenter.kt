/*
 * Decides, episode by episode, whether a drama screen may keep playing, and unlocks blocked
 * episodes through free, membership, automatic wallet, purchase or recharge paths. bindDrama
 * fetches the drama's SkitInfo through loadDramaThen and then opens the view at a clamped episode.
 * The player then asks the isNeedBlock methods and calls onDramaBlocked, which routes each episode
 * by getUnlockStatus. The purchase and recharge pages keep the player's Callback in a field until
 * a DramaEndEvent from the bus reloads SkitInfo and delivers the reward, retries or marks the
 * screen to close. The presenter is registered on the bus and in SkitHolder only between attach
 * and detach.
 */
package com.alralin.nounsdk.proguard.drama

import android.content.Context
import android.widget.Toast
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPDramaListener.Callback
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.core.detail.widget.HeaderType
import com.alralin.nounsdk.proguard.config2.AutoConsumeConfig
import com.alralin.nounsdk.proguard.config2.ListCallback
import com.alralin.nounsdk.proguard.config2.PendantManager
import com.alralin.nounsdk.proguard.config2.PendantRefreshCallback
import com.alralin.nounsdk.proguard.event.DramaEndEvent
import com.alralin.nounsdk.proguard.bridge2.SkitHolder
import com.alralin.nounsdk.proguard.bridge2.SkitProvider
import com.alralin.nounsdk.proguard.login3.LoginService
import com.alralin.nounsdk.proguard.event.EventTracker
import com.alralin.nounsdk.proguard.bus.BusEvent
import com.alralin.nounsdk.proguard.bus.BusEventListener
import com.alralin.nounsdk.proguard.bus.EventBus
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

/**
 * Shared state for the unlock flow; skitInfo is replaced on every successful fetch, so each unlock
 * decision reads the latest server data.
 */
class DramaDetailPresenter : PresenterAbstract<SkitDetailContract.View>(), SkitDetailContract.Presenter,
    SkitProvider, BusEventListener {

    /**
     * Set only in bindDrama after the login check; supplies total for clamping and the id for the
     * episode-1 restart.
     */
    private var drama: DPDrama? = null
    /**
     * Null until a fetch succeeds, and a successful fetch may still store null; while null,
     * getUnlockStatus returns RECHARGE for every index.
     */
    private var skitInfo: SkitInfo? = null

    /**
     * Non-null while a purchase or recharge page holds the player's callback; a DramaEndEvent is
     * acted on only then, and the field is cleared afterwards.
     */
    private var callback: Callback? = null
    /**
     * Raised by end events and consumed, then reset, by onStop.
     */
    private var needFinish = false
    /**
     * lastIndex and lastPosition hold the previous progress report so onPlayProgress can detect
     * the moment of entering the final 5 s.
     */
    private var lastIndex: Int = 1
    /**
     * With -1, the first report passes the "previous more than 5 s from the end" test whenever
     * duration exceeds 4999 ms.
     */
    private var lastPosition: Long = -1
    /**
     * Stays -1 until an episode is blocked; end status 4 only retries when this is above 0.
     */
    private var blockedIndex: Int = -1

    /**
     * Delegates so that both entry points register on the bus and in SkitHolder.
     */
    override fun attach(view: SkitDetailContract.View?) {
        attachView(view)
    }

    fun attachView(view: SkitDetailContract.View?) {
        // The view is attached before the presenter registers for bus events.
        super.attach(view)
        EventBus.instance.register(this)
        // Publishes this presenter as the current SkitProvider; detach sets it back to null.
        SkitHolder.skit = this
    }

    override fun detach() {
        super.detach()
        EventBus.instance.unregister(this)
        SkitHolder.skit = null
    }

    override fun querySkitInfo(): SkitInfo? {
        return skitInfo
    }

    override fun getSkitVideoId(): Int? {
        // Returns the last blocked episode index, or -1 if none has been blocked yet.
        return blockedIndex
    }

    override fun loadPendants() {
        // Two steps: fetch the pendant keys for "play_page", then load the "drama_feed" pendants
        // with those keys and pass both lists to the view. A failure is only logged, so no
        // pendants appear.
        PendantManager.requestPendantKeys("play_page", object : ListCallback {
            override fun onSuccess(pendantKeys: List<String>) {
                PendantManager.loadPendants(mView?.getActivity(), "drama_feed", pendantKeys,
                    object : PendantRefreshCallback {
                        override fun onPendantsLoaded(
                            pendantList: List<IPendantView>,
                            refreshablePendants: List<IRefreshable>
                        ) {
                            mView?.showPendants(pendantList, refreshablePendants)
                        }
                    })
            }

            override fun onFailure() {
                Logger.d("GetPagePendantRequest onFailed")
            }

        })
    }

    override fun bindDrama(drama: DPDrama) {
        // Without a logged-in user, the screen shows a toast and closes before drama is stored.
        if(LoginService.getUser() == null){
            Toast.makeText(mView.getContext(), "网络错误，请稍后重试",Toast.LENGTH_SHORT).show()
            mView?.finish()
            return
        }
        this.drama = drama
        loadDramaThen(drama.id) {
            // Opens no later than the last unlocked episode and never before episode 1. Example:
            // last unlocked index 0, requested index 4, total 20 gives 1.
            val index = min(getLastUnlockedIndex(), drama.index).coerceAtLeast(1).coerceAtMost(drama.total)
            mView.showDrama(drama.id, index)
            mView?.dismissLoading()
            launchSkitLinks()
        }
    }

    /**
     * Passes the purchase URL and then the recharge URL to the same call, skipping any that is
     * null.
     */
    private fun launchSkitLinks(){
        skitInfo?.purchaseUrl?.let {
            com.bytedance.ug.sdk.luckycat.impl.browser.e.a.a(it)
        }
        skitInfo?.rechargeUrl?.let {
            com.bytedance.ug.sdk.luckycat.impl.browser.e.a.a(it)
        }
    }

    override fun onPlayProgress(position: Long, duration: Long, index: Int) {
        // Shows the countdown only when the same episode is reported twice in a row, the position
        // has just entered the last 5 s (the previous one was more than 5 s from the end), this is
        // not the last episode, and the next episode would auto-unlock.
        if (lastIndex == index && duration - lastPosition > 5000 && duration - position <= 5 * 1000 && index != (drama?.total ?: 0) && getUnlockStatus(
                index + 1
            ) == UnlockType.AUTO_UNLOCK
        ) {
            EventTracker.track("vc_unlock_toast_show")
            mView.showDetailWidget(
                HeaderType.TypeCountdown(
                    skitInfo?.episodePrice?.amount ?: 0
                )
            )
        }
        // Stored after the check. Example: duration 60000, previous report 54000, now 55500: the
        // countdown shows. At the next report of 56000 the gap is 60000 − 55500 = 4500, which is
        // not above 5000, so it does not show again.
        lastPosition = position
        lastIndex = index
    }

    /**
     * Every type except FREE blocks, including MEMBERSHIP_FREE, so member-free episodes still
     * reach onDramaBlocked, where they are granted.
     */
    override fun isNeedBlockForUnlock(index: Int): Boolean {
        NounLogger.d("DramaDetailPresenter", "isNeedBlockForUnlock")
        val unlockType = getUnlockStatus(index)
        return when (unlockType) {
            UnlockType.FREE -> false
            else -> true
        }
    }

    /**
     * For the gallery, member-free episodes pass as well as free ones.
     */
    override fun isNeedBlockForGallery(index: Int): Boolean {
        NounLogger.d("DramaDetailPresenter", "isNeedBlockForGalary")
        val unlockType = getUnlockStatus(index)
        return when (unlockType) {
            UnlockType.FREE, UnlockType.MEMBERSHIP_FREE -> false
            else -> true
        }
    }

    /**
     * Blocks member-free episodes only; paid and rechargeable ones are not blocked by this check.
     */
    override fun isNeedBlockForPreview(index: Int): Boolean {
        val unlockType = getUnlockStatus(index)
        return when (unlockType) {
            UnlockType.MEMBERSHIP_FREE -> true
            else -> false
        }
    }

    /**
     * Highest episode index already watchable, clamped to [0, total]. Example: freeCount 5,
     * unlockTo 8, membershipFreeCount 3, total 20 gives 8. Member-free episodes count for members
     * only. Returns 0 before a drama is bound.
     */
    override fun getLastUnlockedIndex(): Int {
        val drama = drama ?: return 0
        val freeCount = skitInfo?.freeCount ?: 0
        val payCount = skitInfo?.skitUnlockRecord?.unlockTo ?: 0
        val isVip = LoginService.getUser()?.hasValidMembership() ?: false
        val userFree = if (isVip) skitInfo?.membershipFreeCount ?: 0 else 0
        return max(freeCount, payCount).let { max(it, userFree) }
            .coerceAtLeast(0).coerceAtMost(drama.total)
    }

    /**
     * Branch order decides the result. Example: freeCount 5, unlockTo 8, a member with
     * membershipFreeCount 10, wallet 100, price 30: index 7 is FREE, 9 is MEMBERSHIP_FREE, and 11
     * is AUTO_UNLOCK when auto consume is enabled, otherwise BUY. With a wallet of 20, index 11 is
     * RECHARGE.
     */
    private fun getUnlockStatus(index: Int): UnlockType {
        //付费后就是免费的了
        val isVip = LoginService.getUser()?.hasValidMembership() ?: false
        var unlockStatus = UnlockType.RECHARGE
        skitInfo?.let { skitInfo ->
            val user = LoginService.getUser()
            // Uses the first wallet whose currency matches the episode price; with no match the
            // balance counts as 0.
            val wallet = user?.walletInfos
                ?.filter { it.currency == skitInfo.episodePrice.currency }
                ?.firstOrNull()
            // A balance exactly equal to the price counts as enough.
            val canBuy = (wallet?.amount ?: 0) >= skitInfo.episodePrice.amount
            unlockStatus = when {
                index <= max(
                    skitInfo.freeCount,
                    skitInfo.skitUnlockRecord.unlockTo
                ) -> UnlockType.FREE

                isVip && index <= skitInfo.membershipFreeCount -> UnlockType.MEMBERSHIP_FREE
                canBuy && AutoConsumeConfig.isEnabled() -> UnlockType.AUTO_UNLOCK
                canBuy -> UnlockType.BUY
                else -> UnlockType.RECHARGE
            }
        }
        NounLogger.d("DramaDetailPresenter", "getUnlockStatus $index $unlockStatus")
        return unlockStatus
    }

    override fun onDramaBlocked(index: Int, callback: Callback) {
        NounLogger.d("DramaDetailPresenter", "onDramaBlocked")
        // Recorded before handling so a later end status 4 can re-run the unlock for this episode.
        blockedIndex = index
        handleBlocked(index, callback)
    }

    private fun handleBlocked(index: Int, callback: Callback) {
        val unlockStatus = getUnlockStatus(index)
        when (unlockStatus) {
            UnlockType.FREE -> callback.onDramaRewardArrived()
            UnlockType.MEMBERSHIP_FREE -> {
                reportUnlockType("vip_unlock")
                callback.onDramaRewardArrived()
                mView.showDetailWidget(HeaderType.VipFreeUnlock())
            }

            // getUnlockStatus yields AUTO_UNLOCK only inside its skitInfo let block, that is, when
            // skitInfo was non-null.
            UnlockType.AUTO_UNLOCK -> requestAutoUnlock(
                skitInfo!!.skitId, index, callback
            )

            UnlockType.BUY -> openPurchase(callback)
            UnlockType.RECHARGE -> openRecharge(callback)
            else -> mView.finish()
        }
    }

    private fun requestAutoUnlock(dramaId: Long, index: Int, callback: Callback) {
        mView.showLoading("解锁中，请稍后")
        // On success the presenter refetches SkitInfo, so unlockTo covers the new episode before
        // the reward is delivered and the price is shown.
        SkitApi.unlockSkit(dramaId, index, object : UserDataCallback {
            override fun onSuccess(json: JSONObject?) {
                loadDramaThen(dramaId) {
                    reportUnlockType("vc_unlock")
                    callback.onDramaRewardArrived()
                    mView.dismissLoading()
                    mView.showDetailWidget(
                        HeaderType.TypeAutoConsume(
                            skitInfo?.episodePrice?.amount ?: 0
                        )
                    )
                }
            }

            // A failed auto unlock falls back to the manual purchase page with the same callback,
            // unless the view has detached meanwhile.
            override fun onFail(code: Int, msg: String?) {
                if (mView == null) return
                //解锁失败去购买
                openPurchase(callback)
                mView.dismissLoading()
            }

        })
    }

    private fun openPurchase(callback: Callback) {
        // While callback is set, onStop finishes the view, and the next DramaEndEvent uses this
        // callback.
        this.callback = callback
        RewardSDK.browserService()?.openSchema(
            mView.getActivity() as Context,
            SchemaModel.Builder().setUrl(skitInfo!!.purchaseUrl).build()
        )
    }

    /**
     * Same as openPurchase but opens the recharge URL.
     */
    private fun openRecharge(callback: Callback) {
        this.callback = callback
        RewardSDK.browserService()?.openSchema(
            mView.getActivity() as Context,
            SchemaModel.Builder().setUrl(skitInfo!!.rechargeUrl).build()
        )
    }

    /**
     * Retries without limit, through showRetry, while fetching fails or the user is not logged
     * in. skitInfo is stored before the login check, so callback always reads the fresh value.
     * A reply that comes after the view has detached (mView null) is dropped.
     */
    fun loadDramaThen(dramaId: Long, callback: () -> Unit) {
        mView?.showLoading("加载中")
        SkitApi.fetchSkitInfo(dramaId, object : SkitInfoCallback {
            override fun onSuccess(skitInfo: SkitInfo?) {
                this@DramaDetailPresenter.skitInfo = skitInfo
                LoginService.queryLoginState { state ->
                    if (mView == null) return@queryLoginState
                    if (state) {
                        mView.dismissLoading()
                        callback()
                    } else {
                        mView.dismissLoading()
                        mView.showRetry { loadDramaThen(dramaId, callback) }
                    }
                }
            }

            override fun onFail(code: Int, msg: String?) {
                mView?.dismissLoading()
                mView?.showRetry { loadDramaThen(dramaId, callback) }
            }
        })
    }

    override fun onResume() {
        //nothing to do
    }

    /**
     * needFinish is reset after finishing; callback is not cleared here, so it only changes when a
     * DramaEndEvent is handled.
     */
    override fun onStop() {
        if (needFinish) {
            mView.finish()
            needFinish = false
        }
        if (callback != null) {
            mView.finish()
        }
    }

    /**
     * Only DramaEndEvent is handled; without a pending callback it is logged and ignored.
     */
    override fun onBusEvent(event: BusEvent?) {
        if (event is DramaEndEvent) {
            if (callback == null) {
                NounLogger.e("DramaDetailPresenter", "got DramaDrawerEndEvent but no callback? $event")
                return
            }
            // Status 1 only marks closing. Statuses 2 and 3 reload and deliver the reward with a
            // consume or success widget. Status 4 reloads and re-runs handleBlocked for
            // blockedIndex. Status 5 reloads and reopens at episode 1. Any other value marks
            // closing.
            when (event.endStatus) {
                1 -> needFinish = true
                2 -> {
                    // Copied because callback is set to null when this method returns, before the
                    // asynchronous reload calls back.
                    val cb = callback
                    skitInfo?.let {
                        loadDramaThen(it.skitId) {
                            reportUnlockType("vc_unlock")
                            cb?.onDramaRewardArrived()
                            mView.showDetailWidget(
                                HeaderType.TypeConsume(
                                    skitInfo?.episodePrice?.amount ?: 0
                                )
                            )
                        }
                    } ?: run {
                        // Without skitInfo nothing is reloaded; a toast is shown and the screen
                        // closes on the next onStop.
                        Toast.makeText(mView.getContext(), "网络错误，请稍后重试",Toast.LENGTH_SHORT).show()
                        needFinish = true
                    }
                }

                3 -> {
                    val cb = callback
                    // If skitInfo is null, status 3 does nothing beyond clearing callback.
                    skitInfo?.let {
                        loadDramaThen(it.skitId) {
                            cb?.onDramaRewardArrived()
                            reportUnlockType("ad_unlock")
                            mView.showDetailWidget(HeaderType.TypeSuccess())
                        }
                    }
                }

                4 -> {
                    val cb = callback
                    skitInfo?.let {
                        loadDramaThen(it.skitId) {
                            // A blockedIndex of -1 (never blocked) or 0 falls through to the
                            // toast-and-close branch.
                            if (blockedIndex > 0 && cb != null) {
                                handleBlocked(blockedIndex, cb)
                            } else {
                                Toast.makeText(mView.getContext(), "网络错误，请稍后重试",Toast.LENGTH_SHORT).show()
                                needFinish = true
                            }
                        }
                    }
                }

                5 -> {
                    drama?.let { drama ->
                        loadDramaThen(drama.id) {
                            // Reopens at episode 1 whatever the unlock state.
                            mView.showDrama(drama.id, 1)
                            mView?.dismissLoading()
                        }
                    } ?: run {
                        Toast.makeText(mView.getContext(), "网络错误，请稍后重试",Toast.LENGTH_SHORT).show()
                        needFinish = true
                    }
                }

                else -> {
                    needFinish = true
                }
            }
            // Cleared for every handled end event, so onStop stops finishing on its account and a
            // repeated event is ignored.
            callback = null
        }
    }


    private fun reportUnlockType(unlockType: String) {
        // Sends one tracking event whose single field names the unlock path.
        EventTracker.track("video_unlock_type", JSONObject().apply { put("unlockType", unlockType) })
    }

    companion object
}
