// Stand-in for the download library's app downloader hooks (types only named by the download config types).
package com.ss.android.socialbase.appdownloader.depend

interface IAppDownloadFileUriProvider
interface IAppDownloadMonitorListener
