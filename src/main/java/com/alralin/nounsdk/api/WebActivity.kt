/*
 * Shows the web page whose address arrives in the "url" intent extra, with JavaScript enabled.
 * Without that extra, the layout appears with no page loaded.
 */
package com.alralin.nounsdk.api

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import com.alralin.nounsdk.noun_lite.R

class WebActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.noun_privacy_web_layout)
        val url = intent.getStringExtra("url")
        if (url != null) {
            val webView = findViewById<WebView>(R.id.web)
            webView.settings.javaScriptEnabled = true
            webView.loadUrl(url)
        }

    }
}
