/*
 * Defines the two sides of the drama detail screen. The presenter answers lock checks for each
 * episode and handles blocked episodes and playback events. The view shows the drama, pendants,
 * loading, retry and the detail header, and exposes its Activity. onResume and onPause have empty
 * default bodies, so an implementer may leave them out.
 */
package com.alralin.nounsdk.proguard.drama

import android.app.Activity
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.core.business.base.BaseContract
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.alralin.nounsdk.core.detail.widget.HeaderType

/**
 * 短剧详情契约。
 */
interface SkitDetailContract {

    /**
     * Presenter side of the drama detail screen, attached to a View.
     */
    interface Presenter : BaseContract.BasePresenter<View> {
        fun getLastUnlockedIndex(): Int
        fun loadPendants()
        fun bindDrama(drama: DPDrama)
        fun isNeedBlockForPreview(index: Int): Boolean
        fun isNeedBlockForUnlock(index: Int): Boolean
        fun isNeedBlockForGallery(index: Int): Boolean
        fun onDramaBlocked(index: Int, callback: IDPDramaListener.Callback)
        fun onPlayProgress(position: Long, duration: Long, index: Int)
        fun onResume() {}
        fun onPause() {}
        fun onStop()
    }

    interface View : BaseContract.BaseView {
        fun showDetailWidget(headerType: HeaderType)
        fun dismissLoading()
        fun finish()
        fun showDrama(dramaId: Long, index: Int)
        fun showPendants(pendants: List<IPendantView>, pendantRefreshable: List<IRefreshable>)
        /**
         * May return null, and the presenter passes that value on unchanged when loading pendants.
         */
        fun getActivity(): Activity?
        fun showRetry(retryAction: () -> Unit)
        fun showLoading(text: String)
    }
}
