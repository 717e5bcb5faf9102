// Stand-in for the download library's config interfaces (types only named by the download config types).
package com.ss.android.download.api.config

interface IDownloadCertManager
interface DownloadBpeaCertFactory
interface DownloadClearSpaceListener
interface DownloadEventLogger
interface DownloadNetworkFactory
interface DownloadPermissionChecker
interface DownloadPushFactory
interface DownloadSettings
interface DownloadTLogger
interface DownloadUIFactory
interface IApkUpdateHandler
interface ICleanManager
interface IDownloaderMonitor
interface IEncryptor
