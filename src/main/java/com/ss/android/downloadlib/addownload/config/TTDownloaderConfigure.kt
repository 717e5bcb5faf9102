/*
 * Holds a fixed set of download configuration objects gathered through a mutable Builder,
 * including an update handler, a permission checker, loggers, factories and a monitor. The
 * companion build function creates a Builder, runs the caller's block on it, then builds it, so
 * callers set only what they need. Each property is copied from the Builder once, when the
 * configuration is constructed.
 */
package com.ss.android.downloadlib.addownload.config

import com.ss.android.download.api.config.DownLoadBottomLibraryConfig
import com.ss.android.download.api.config.DownloadActionFactory
import com.ss.android.download.api.config.DownloadBpeaCertFactory
import com.ss.android.download.api.config.DownloadCheckerFactory
import com.ss.android.download.api.config.DownloadClearSpaceListener
import com.ss.android.download.api.config.DownloadEventLogger
import com.ss.android.download.api.config.DownloadNetworkFactory
import com.ss.android.download.api.config.DownloadPermissionChecker
import com.ss.android.download.api.config.DownloadPushFactory
import com.ss.android.download.api.config.DownloadSettings
import com.ss.android.download.api.config.DownloadTLogger
import com.ss.android.download.api.config.DownloadUIFactory
import com.ss.android.download.api.config.IApkUpdateHandler
import com.ss.android.download.api.config.ICleanManager
import com.ss.android.download.api.config.IDownloaderMonitor
import com.ss.android.download.api.config.IEncryptor
import com.ss.android.download.api.model.AppUserInfo
import com.ss.android.downloadlib.utils.TTSlardarMonitor

class TTDownloaderConfigure private constructor(builder: Builder) {

    companion object {

        /**
         * JvmStatic exposes this as a static method for Java callers; with the default empty
         * block, every setting is null except monitor.
         */
        @JvmStatic
        fun build(block: Builder.() -> Unit = {}): TTDownloaderConfigure {
            return Builder()
                .apply(block)
                .build()
        }
    }

    /**
     * These properties read the builder once during construction, so changing the builder
     * afterwards does not affect this instance.
     */
    val apkUpdateManager = builder.apkUpdateManager
    val permissionChecker = builder.permissionChecker
    val eventListener = builder.eventListener
    val uiFactory = builder.uiFactory
    val networkFactory = builder.networkFactory
    val settings = builder.settings
    val tLogger = builder.tLogger
    val monitor = builder.monitor
    val appUserInfo = builder.appUserInfo
    val encryptor = builder.encryptor
    val downloadActionFactory = builder.downloadActionFactory
    val bottomLibraryConfig = builder.bottomLibraryConfig
    val downloadCheckerFactory = builder.downloadCheckerFactory
    val downloadPushFactory = builder.downloadPushFactory
    val cleanManger = builder.cleanManger
    val downloadClearSpaceListener = builder.downloadClearSpaceListener
    val downloadBpeaCertFactory = builder.downloadBpeaCertFactory
    /**
     * A mutable holder whose properties a caller sets, either directly or inside the build block,
     * before calling build.
     */
    class Builder {
        var apkUpdateManager: IApkUpdateHandler? = null
        var permissionChecker: DownloadPermissionChecker? = null
        var eventListener: DownloadEventLogger? = null
        var uiFactory: DownloadUIFactory? = null
        var networkFactory: DownloadNetworkFactory? = null
        var settings: DownloadSettings? = null
        var tLogger: DownloadTLogger? = null
        /**
         * This is the only setting with a non-null default, taken from
         * TTSlardarMonitor.getInstance() each time a Builder is created; assigning null removes
         * it.
         */
        var monitor: IDownloaderMonitor? = TTSlardarMonitor.getInstance()
        var appUserInfo: AppUserInfo? = null
        var encryptor: IEncryptor? = null
        var downloadActionFactory: DownloadActionFactory? = null
        var bottomLibraryConfig: DownLoadBottomLibraryConfig? = null
        var downloadCheckerFactory: DownloadCheckerFactory? = null
        var downloadPushFactory: DownloadPushFactory? = null
        var cleanManger: ICleanManager? = null
        var downloadClearSpaceListener: DownloadClearSpaceListener? = null
        var downloadBpeaCertFactory: DownloadBpeaCertFactory? = null
        /**
         * Each call returns a new configuration holding the builder's current values.
         */
        fun build(): TTDownloaderConfigure {
            return TTDownloaderConfigure(this)
        }
    }

}
