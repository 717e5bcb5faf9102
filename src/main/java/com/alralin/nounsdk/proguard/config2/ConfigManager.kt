package com.alralin.nounsdk.proguard.config2

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.Toast
import com.alralin.nounsdk.proguard.event.EventTracker
import com.alralin.nounsdk.proguard.net.ApiClient
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import org.json.JSONObject

/**
 * The app configuration from the app_init_config reply (data: policies, login_config, iaa_config,
 * drama_config, schema_host, schema_path, settings, ab_info), and the host services the reward
 * screens use: the backend host, requests, events, images, toasts.
 */
object ConfigManager {
    @Volatile
    var config: AppInitConfig = AppInitConfig()
        private set
    private var settings: JSONObject = JSONObject()
    private var abInfo: JSONObject = JSONObject()

    fun getInstance(): ConfigManager = this

    /**
     * Takes the whole app_init_config reply, as InitApi hands it on; a reply without data keeps the
     * current values.
     */
    fun updateFromAppInit(reply: JSONObject?) {
        val data = reply?.optJSONObject("data") ?: return
        config = Gson().fromJson(data.toString(), AppInitConfig::class.java)
        settings = data.optJSONObject("settings") ?: JSONObject()
        abInfo = data.optJSONObject("ab_info") ?: JSONObject()
    }

    fun getDramaConfig(): DramaConfig = config.dramaConfig

    fun getSettingsMap(): Map<String, Any> = settings.toMap()

    fun getAbInfo(): Map<String, Any> = abInfo.toMap()

    private fun JSONObject.toMap(): Map<String, Any> = keys().asSequence().associateWith { get(it) }

    fun getHost(): String = ApiClient.buildUrl("")

    fun getBaseUrl(): String = getHost()

    fun request(flags: Int, url: String): NetResponse? = ApiClient.get(flags, url, null)

    fun onEvent(event: String, params: JSONObject?) = EventTracker.track(event, params)

    fun loadImage(url: String, view: ImageView, placeholder: Drawable?) {
        view.setImageDrawable(placeholder)
        Picasso.with(view.context).load(url).into(view)
    }

    fun showToast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun getSchemaHost(): String = config.schemaHost

    fun getSchemaPath(): String = config.schemaPath
}
