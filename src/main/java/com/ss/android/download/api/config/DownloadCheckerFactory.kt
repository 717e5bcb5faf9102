/*
 * Groups yes/no checks used during downloads; each method has a default, so an implementation
 * overrides only the checks it needs.
 */
package com.ss.android.download.api.config

import com.ss.android.download.api.common.DefaultAppStatusChecker
import com.ss.android.socialbase.downloader.model.DownloadInfo

interface DownloadCheckerFactory {
    fun packageChannelNeedHandleChecker(downloadInfo: DownloadInfo?): Boolean {
        return false
    }

    fun installInterceptChecker(byUser: Boolean): Boolean {
        return false
    }

    /**
     * Defaults to DefaultAppStatusChecker's answer rather than a fixed false.
     */
    fun isAppBackground(): Boolean {
        return DefaultAppStatusChecker.isAppBackground()
    }

    fun isOpenUpgradeChecker(): Boolean {
        return false
    }
}
