// Stand-in for the reward SDK's tab pages: a web page fragment for a url and the task tab, both plain.
package com.bytedance.pangrowth.reward.api

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment

class RewardBrowserFragment : Fragment() {
    val url: String? get() = arguments?.getString("url")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The WebView keeps Android's default settings, so JavaScript stays off on the loaded
        // page, unlike the SDK's web container, whose pages run scripts and bridge calls.
        val webView = WebView(inflater.context)
        url?.let { webView.loadUrl(it) }
        return webView
    }

    companion object {
        fun tab(url: String): ITaskTabFragment = object : ITaskTabFragment {
            override val fragment: Fragment = RewardBrowserFragment().also {
                it.arguments = Bundle().apply { putString("url", url) }
            }
        }
    }
}

class RewardTaskTabFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return TextView(inflater.context).apply { text = "task" }
    }

    companion object {
        fun tab(): ITaskTabFragment = object : ITaskTabFragment {
            override val fragment: Fragment = RewardTaskTabFragment()
        }
    }
}
