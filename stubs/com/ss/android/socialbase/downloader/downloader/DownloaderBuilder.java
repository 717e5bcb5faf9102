// Stand-in for the socialbase downloader's builder (only named by the bottom-library config).
package com.ss.android.socialbase.downloader.downloader;

public class DownloaderBuilder {
}
