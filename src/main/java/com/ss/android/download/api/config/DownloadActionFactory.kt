/*
 * Declares the hooks the download layer calls for user actions: an item click, a download start,
 * opening an installed app or checking it after a delay, opening a URL, and jumping to a
 * management page.
 */
package com.ss.android.download.api.config

import android.content.Context
import com.ss.android.download.api.download.DownloadController
import com.ss.android.download.api.download.DownloadEventConfig
import com.ss.android.download.api.download.DownloadModel

interface DownloadActionFactory {
    /**
     * This is the only member without a body, so every implementation must handle item clicks; the
     * other hooks do nothing unless overridden.
     */
    fun onItemClick(
        context: Context?,
        downloadModel: DownloadModel?,
        downloadController: DownloadController?,
        downloadEvent: DownloadEventConfig?
    )

    fun onOpenApp(
        context: Context?,
        downloadModel: DownloadModel?,
        downloadController: DownloadController?,
        downloadEvent: DownloadEventConfig?,
        openAppPackageName: String?,
        scene: Int
    ) {
    }

    /**
     * Unlike onItemClick and onOpenApp, this hook and the two below with a DownloadModel parameter
     * require a non-null model.
     */
    fun onItemStart(
        context: Context?,
        downloadModel: DownloadModel,
        downloadController: DownloadController?
    ) {
    }

    fun onDelayCheckOpenAppState(
        context: Context?,
        downloadModel: DownloadModel,
        downloadController: DownloadController?,
        downloadEvent: DownloadEventConfig?,
        openAppPackageName: String?,
        applinkSource: String
    ) {
    }

    /**
     * Returns false unless overridden.
     */
    fun openUrl(context: Context?, url: String?): Boolean {
        return false
    }

    fun onJumpManagementPage(
        context: Context?,
        downloadModel: DownloadModel,
        downloadController: DownloadController?,
        downloadEventConfig: DownloadEventConfig?
    ) {
    }

}
