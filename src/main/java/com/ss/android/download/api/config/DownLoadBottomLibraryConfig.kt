/*
 * Declares optional settings for the lower download library; all members except authority have
 * default getters, so an implementation overrides only what it needs.
 */
package com.ss.android.download.api.config

import com.ss.android.socialbase.appdownloader.depend.IAppDownloadFileUriProvider
import com.ss.android.socialbase.appdownloader.depend.IAppDownloadMonitorListener
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder

interface DownLoadBottomLibraryConfig {
    val fileUriProvider: IAppDownloadFileUriProvider?
        get() = null

    val monitorListener: IAppDownloadMonitorListener?
        get() = null

    val downBuilder: DownloaderBuilder?
        get() = null

    val useReflectParseRes: Boolean?
        get() = null

    /**
     * This has no default getter, so every implementation must provide it.
     */
    val authority: String?

    val level: Int?
        get() = 4
    val downloadCertManager: IDownloadCertManager?
        get() = null
}
