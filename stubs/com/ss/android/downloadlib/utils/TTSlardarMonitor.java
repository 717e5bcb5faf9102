// Stand-in for the download library's default monitor: one shared instance that records nothing.
package com.ss.android.downloadlib.utils;

import com.ss.android.download.api.config.IDownloaderMonitor;

public class TTSlardarMonitor implements IDownloaderMonitor {
    private static final TTSlardarMonitor INSTANCE = new TTSlardarMonitor();

    public static TTSlardarMonitor getInstance() {
        return INSTANCE;
    }
}
