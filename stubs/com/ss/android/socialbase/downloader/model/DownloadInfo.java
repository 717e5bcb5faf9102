// Stand-in for the socialbase downloader's task record (only named by the checker factory).
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
}
