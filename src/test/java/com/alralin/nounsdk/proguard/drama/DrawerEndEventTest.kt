/*
 * Tests DramaDetailPresenter and IaaDramaDetailPresenter directly against a fake
 * SkitDetailContract.View that only counts finish calls and remembers the last shown episode
 * index. setUp starts the bridge page, signs in and turns auto-consume off, so a blocked paid
 * episode opens the purchase page; tearDown turns it back on. drawerEnd both sends the bridge
 * event and asserts that the bridge answered code 1, so a failed call shows up where it is made.
 */
package com.alralin.nounsdk.proguard.drama

import android.app.Activity
import android.content.Context
import com.alralin.nounsdk.core.detail.widget.HeaderType
import com.alralin.nounsdk.proguard.bridge.BridgesPage
import com.alralin.nounsdk.proguard.config2.AutoConsumeConfig
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import stubserver.BackendServer

/**
 * The page's nounDramaDrawerEndEvent reaches the paid-mode presenter over the event bus, and the
 * presenter's tracked event reaches AppLog.
 */
@RunWith(RobolectricTestRunner::class)
class DrawerEndEventTest {
    private lateinit var activity: Activity
    private var finished = 0
    private var shownIndex = 0

    private val view = object : SkitDetailContract.View {
        override fun getContext(): Context = activity
        override fun getActivity(): Activity = activity
        override fun showDetailWidget(headerType: HeaderType) {}
        override fun dismissLoading() {}
        override fun finish() { finished++ }
        override fun showDrama(dramaId: Long, index: Int) { shownIndex = index }
        override fun showPendants(pendants: List<IPendantView>, pendantRefreshable: List<IRefreshable>) {}
        override fun showRetry(retryAction: () -> Unit) {}
        override fun showLoading(text: String) {}
    }

    @Before
    fun setUp() {
        BridgesPage.start()
        LoginAccountSupport.signIn()
        AutoConsumeConfig.setAutoConsumeEnabled(false)
        activity = BridgesPage.activity()
    }

    @After
    fun tearDown() = AutoConsumeConfig.setAutoConsumeEnabled(true)

    private fun drawerEnd(status: Int) =
        assertEquals(1, BridgesPage.call("nounDramaDrawerEndEvent", JSONObject().put("end_status", status))["code"])

    @Test
    fun drawerEndReachesThePaidPresenterOnlyWhileAPurchaseIsPending() {
        val presenter = DramaDetailPresenter()
        presenter.attach(view)
        try {
            // Binding drama 1001 shows an episode asynchronously; the wait ends once showDrama has
            // reported an index above 0.
            presenter.bindDrama(DPDrama(1001, "drama", 1, 20))
            BridgesPage.await { shownIndex > 0 }

            // Nothing pending: "close the page" is ignored, so stopping leaves the screen open.
            drawerEnd(1)
            presenter.onStop()
            assertEquals(0, finished)

            // An episode past the free ones, payable from the wallet: the purchase page opens.
            var arrived = false
            // The test only sees this callback run after the page reports the unlock.
            presenter.onDramaBlocked(12, IDPDramaListener.Callback { arrived = true })
            val opened = BridgesPage.browser.opened.last() as SchemaModel
            assertTrue(opened.url!!.contains("/h5/purchase"))

            // The page reports an unlock: the episode plays, the unlock type is tracked to AppLog,
            // and the pending purchase is used up.
            ShadowLog.clear()
            drawerEnd(3)
            BridgesPage.await { arrived }
            val tracked = ShadowLog.getLogsForTag("AppLog").map { it.msg }
            assertTrue(tracked.toString(), tracked.contains("video_unlock_type {\"unlockType\":\"ad_unlock\"}"))
            // A second stop still leaves finished at 0, so status 3 left nothing behind that would
            // close the screen.
            presenter.onStop()
            assertEquals(0, finished)
        } finally {
            presenter.detach()
        }
    }

    @Test
    fun freeUnlockThatFailsAfterThePageLeftIsOnlyLogged() {
        // A non-JSON reply makes the free unlock's task lookup fail.
        BackendServer.setReply("/reward/customer/tasks/detail", "busy")
        val presenter = IaaDramaDetailPresenter(DPDrama(1001, "drama", 1, 20))
        presenter.attach(view)
        presenter.onDramaBlocked(12, IDPDramaListener.Callback {})
        // The presenter detaches before the failed request returns, so the failure can only be
        // logged under its tag, and finish is never called.
        presenter.detach()
        BridgesPage.await { ShadowLog.getLogsForTag("DramaDetailPresenterIAA").any { "unlock failed" in it.msg } }
        assertEquals(0, finished)
    }
}
