/*
 * route returns true only when it opened a page; any other host, an empty path or an unknown first
 * segment returns false.
 */
package com.alralin.nounsdk.core.base

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.alralin.nounsdk.core.home.HomeActivity

/**
 * Opens the SDK's own pages for schemas whose host is "noun", e.g. "sslocal://noun/home?tab=push_page".
 * The path "home" opens HomeActivity with the query parameters (tab, category) as extras.
 */
object SchemaRouter {
    fun route(activity: Activity, schema: String): Boolean {
        val uri = Uri.parse(schema)
        if (uri.host != "noun") return false
        return when (uri.pathSegments.firstOrNull()) {
            "home" -> {
                val intent = Intent(activity, HomeActivity::class.java)
                // Every query parameter becomes a string extra under its own name, so
                // tab=push_page arrives as the extra "tab" with value "push_page".
                uri.queryParameterNames.forEach { intent.putExtra(it, uri.getQueryParameter(it)) }
                activity.startActivity(intent)
                true
            }
            else -> false
        }
    }
}
