package com.ss.android.downloadlib.addownload.config

import com.ss.android.download.api.common.DefaultAppStatusChecker
import com.ss.android.download.api.config.DownloadCheckerFactory
import com.ss.android.download.api.model.AppUserInfo
import com.ss.android.downloadlib.utils.TTSlardarMonitor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsDownloadConfigTest {
    @Test
    fun buildersKeepWhatIsSetAndTheCheckerAsksTheAppStatus() {
        val info = AppUserInfo.Builder().appName("Noun").appId("1001").channel("store").appVersion("1.0.3")
            .versionCode("1033").userId("u1").deviceId("d1").build()
        val config = TTDownloaderConfigure.build {
            appUserInfo = info
            downloadCheckerFactory = object : DownloadCheckerFactory {}
        }
        assertSame(info, config.appUserInfo)
        assertEquals(listOf("Noun", "1001", "store", "1.0.3", "1033", "u1", "d1"),
            listOf(info.appName, info.appId, info.channel, info.appVersion, info.versionCode, info.userId, info.deviceId))
        assertSame(TTSlardarMonitor.getInstance(), config.monitor)
        assertEquals(DefaultAppStatusChecker.isAppBackground(), config.downloadCheckerFactory!!.isAppBackground())
    }
}
