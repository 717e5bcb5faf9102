/*
 * Shared helper for the detail-screen tests. start brings up login support, the drama SDK and the
 * app-init config, and empties the drama preferences. open launches the screen the way the app
 * does and returns its controller. The other members read the screen and the picker or move the
 * main-looper clock.
 */
package com.alralin.nounsdk.core.activity

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alralin.nounsdk.api.utils.ApiSp
import com.alralin.nounsdk.core.view.detail.DramaDetailConfig
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.config2.ConfigManager
import com.alralin.nounsdk.proguard.config2.InitApi
import com.alralin.nounsdk.proguard.config2.InitCallback
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport
import com.alralin.nounsdk.proguard.unlock.UnlockDialog
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Starts the SDK parts the detail screen needs (backend stand-in, app init config, drama SDK) and opens dramas. */
object DramaDetailSupport {
    fun start() {
        LoginAccountSupport.start()
        DPSdk.start { _, _ -> }
        // Clearing "noun_drama" removes what an earlier test saved there, such as the watch
        // history.
        ApiSp.getInstance("noun_drama").clear()
        var loaded = false
        InitApi.fetchAppInit(object : InitCallback {
            // loaded becomes true only after ConfigManager has the config, so await returns with
            // the config in place.
            override fun onSuccess(json: JSONObject?) = ConfigManager.updateFromAppInit(json).also { loaded = true }
            override fun onFailure() {}
        })
        await { loaded }
    }

    /** Opens drama 1001 (20 episodes in the drama SDK's catalogue) at [index], as a drama page does. */
    fun open(index: Int): ActivityController<NounDramaDetailActivity> {
        NounDramaDetailActivity.launch(DramaDetailConfig(DPDrama(1001, "Drama 1001", index, 20), "feed"))
        // launch starts the activity from the application, so the intent is taken from there and
        // built into a controller.
        val intent = shadowOf(LoginAccountSupport.app).nextStartedActivity
        // setup runs the lifecycle through resume, and 500 ms of clock then runs the work posted
        // during start-up.
        return Robolectric.buildActivity(NounDramaDetailActivity::class.java, intent).setup().also { idle(500) }
    }

    /** Opens the episode picker and taps episode [i]. */
    fun pick(activity: NounDramaDetailActivity, i: Int) {
        activity.findViewById<View>(R.id.drama_open_mix_btn).performClick()
        idle(100)
        cell(i).performClick()
        idle(100)
    }

    /**
     * Episode i sits at adapter position i - 1, and its holder must be laid out or the !! throws.
     */
    fun cell(i: Int): View = (ShadowDialog.getLatestDialog() as UnlockDialog).findViewById<RecyclerView>(R.id.noun_rv_unlock)
        .findViewHolderForAdapterPosition(i - 1)!!.itemView

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun text(activity: NounDramaDetailActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The newest watch-history entry. */
    fun lastWatched(): JSONObject = JSONArray(ApiSp.getInstance("noun_drama").getString("history", "[{}]")).getJSONObject(0)

    fun await(condition: () -> Boolean) = LoginAccountSupport.await(condition)
}
