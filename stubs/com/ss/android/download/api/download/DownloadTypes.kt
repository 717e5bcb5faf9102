// Stand-in for the download library's download model types (types only named by the download config types).
package com.ss.android.download.api.download

interface DownloadController
interface DownloadEventConfig
interface DownloadModel
