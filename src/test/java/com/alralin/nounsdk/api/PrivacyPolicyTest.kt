/*
 * Robolectric tests of the privacy consent flow against the BackendServer test server.
 * PrivacyPolicyRequest fetches two policy links and a note. NounSDK.showPrivacyPolicy then shows
 * PrivacyPolicyDialog, whose agree and disagree buttons answer the host's IPrivacyCallback. answer
 * appends one word per callback, so two successes read as successsuccess.
 */
package com.alralin.nounsdk.api

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.api.utils.ApiSp
import com.alralin.nounsdk.awaitMain
import com.alralin.nounsdk.noun_lite.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyTest {
    private val path = "/sp/api/init/boot_settings"
    private lateinit var base: String
    private var answer = ""
    private val callback = object : IPrivacyCallback {
        override fun onSuccess() {
            answer += "success"
        }

        override fun onFail() {
            answer += "fail"
        }
    }

    @Before
    fun setUp() {
        base = BackendServer.start()
        BackendServer.reset()
        ApiContext.context = RuntimeEnvironment.getApplication()
        // Clears the stored acceptance before each test, so an agree in an earlier test cannot
        // skip the dialog.
        ApiSp.getInstance("privacy_policy_config").put("privacy_policy_accepted", false)
    }

    /**
     * Sends one request and waits for its answer, which is the two links and the note on success
     * or an empty list on failure.
     */
    private fun request(): List<String> {
        var result: List<String>? = null
        PrivacyPolicyRequest("5001", object : IPrivacyRequestCallback {
            override fun onSuccess(userUrl: String, privacyUrl: String, note: String) {
                result = listOf(userUrl, privacyUrl, note)
            }

            override fun onFail() {
                result = emptyList()
            }
        }).sentRequest()
        awaitMain { result != null }
        return result!!
    }

    @Test
    fun policyLinksComeFromTheBackend() {
        // The server's default reply gives two links under base and a note. The request must be a
        // GET that carries aid and req_type as query parameters.
        assertEquals(listOf("$base/h5/user_agreement", "$base/h5/privacy", "我们会遵循隐私政策收集、使用信息。"), request())
        val sent = BackendServer.lastRequest(path)
        assertEquals("GET", sent.method)
        assertEquals("5001", sent.query["aid"])
        assertEquals("privacy", sent.query["req_type"])
    }

    @Test
    fun tooFewLinksOrAnotherCodeFail() {
        // One link is too few even with code PC0000, and two links with code PC0001 still fail.
        BackendServer.setReply(path, """{"code":"PC0000","data":{"policy_config":{"policy_h5_list":[{"h5_url":"$base/h5/a"}]}}}""")
        assertEquals(emptyList<String>(), request())
        BackendServer.setReply(path, """{"code":"PC0001","data":{"policy_config":{"policy_h5_list":[{"h5_url":"a"},{"h5_url":"b"}]}}}""")
        assertEquals(emptyList<String>(), request())
        // A blank note falls back to the built-in text.
        BackendServer.setReply(path, """{"code":"PC0000","data":{"policy_config":{"policy_h5_list":[{"h5_url":"a"},{"h5_url":"b"}]}}}""")
        assertTrue(request()[2].startsWith("我们会遵循隐私政策收集、使用信息、但不会"))

        // The host's consent call answers a failed fetch with onFail.
        BackendServer.setReply(path, """{"code":"PC0001"}""")
        NounSDK.showPrivacyPolicy(Robolectric.buildActivity(Activity::class.java).setup().get(), "5001", callback)
        awaitMain { answer == "fail" }
    }

    /** The host's consent call: the dialog it shows once the links came. */
    private fun openDialog(): Pair<Activity, PrivacyPolicyDialog> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        NounSDK.showPrivacyPolicy(activity, "5001", callback)
        // Waits until the fetched links have led to the dialog being shown.
        awaitMain { ShadowDialog.getLatestDialog() is PrivacyPolicyDialog }
        return activity to ShadowDialog.getLatestDialog() as PrivacyPolicyDialog
    }

    @Test
    fun agreeStoresAcceptance() {
        val (_, dialog) = openDialog()
        dialog.findViewById<TextView>(R.id.btn_agree).performClick()
        assertEquals("success", answer)
        // Agreeing must answer success once, store true under privacy_policy_accepted and close
        // the dialog.
        assertTrue(ApiSp.getInstance("privacy_policy_config").getBoolean("privacy_policy_accepted", false))
        assertFalse(dialog.isShowing)
        // Once accepted, the consent call answers at once.
        NounSDK.showPrivacyPolicy(dialog.ownerActivity!!, "5001", callback)
        assertEquals("successsuccess", answer)
    }

    @Test
    fun disagreeOnceWarnsTwiceFails() {
        val (_, dialog) = openDialog()
        // The first disagree only shows the warning toast and keeps the dialog open. The second
        // disagree answers fail and closes it.
        dialog.findViewById<TextView>(R.id.btn_disagree).performClick()
        assertEquals("", answer)
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.btn_disagree).performClick()
        assertEquals("fail", answer)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun policyLinkOpensWebActivity() {
        val (activity, dialog) = openDialog()
        val view = dialog.findViewById<TextView>(R.id.tv_privacy)
        val text = view.text as Spanned
        // Finds the clickable span over the privacy link text and clicks it, as a tap would.
        val at = text.indexOf(PrivacyPolicyDialog.textPrivacy)
        text.getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(view)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        // Builds the started WebActivity from that intent and checks that its web view loaded the
        // privacy link.
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals("$base/h5/privacy", shadowOf(web.findViewById<WebView>(R.id.web)).lastLoadedUrl)
    }
}
