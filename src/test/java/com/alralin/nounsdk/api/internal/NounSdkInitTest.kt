/*
 * Runs NounSDK.init against BackendServer and checks the single answer it gives, both when the SDK
 * runs from the aar and when plugin mode hands it to an installed plugin. Every test starts from
 * resetStart, which rewinds the start-up singletons by reflection. tearDown turns plugin mode off,
 * empties the block list and uninstalls the plugin, so no test sees another test's start.
 * startInit records every callback into answers, and awaitAnswer waits for the first one, so
 * answers.single() fails if init answers twice. Tracker events are read back from ShadowLog's
 * AppLog tag.
 */
package com.alralin.nounsdk.api.internal

import android.os.Looper
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.api.utils.NounSdkUtils
import com.alralin.nounsdk.awaitMain
import com.alralin.nounsdk.core.NounSdkImpl
import com.alralin.nounsdk.proguard.bootstrap.NounSdkCore
import com.alralin.nounsdk.proguard.bus.BusEvent
import com.alralin.nounsdk.proguard.bus.BusEventListener
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.config2.ConfigManager
import com.alralin.nounsdk.proguard.event.GuideEvent
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.zeus.Zeus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubserver.BackendServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NounSdkInitTest {
    /**
     * Every init callback as (success, code, message), in call order.
     */
    private val answers = ArrayList<Triple<Boolean, Int, String>>()
    private val pkg = NounSdkUtils.getPluginPackageName()

    @Before
    fun setUp() {
        // Start is called before every test and reset right after it, so each test begins from the
        // server's reset state.
        BackendServer.start()
        BackendServer.reset()
        resetStart()
    }

    @After
    fun tearDown() {
        // Plugin mode and the block list are global settings, so leaving them set would put the
        // next test in plugin mode.
        NounGlobalSettings.getInstance().setPluginMode(false)
        NounGlobalSettings.getInstance().setNounPluginBlockList(null)
        Zeus.unInstallPlugin(pkg)
    }

    /** The singletons of the start-up chain, back to a process that never started the SDK. */
    private fun resetStart() {
        answers.clear()
        val helper = NounSdkInitHelper.getInstance()
        // The fields are looked up by name, so renaming one makes getDeclaredField throw
        // NoSuchFieldException.
        for (f in listOf("isPrepared", "mPluginLoaded")) {
            NounSdkInitHelper::class.java.getDeclaredField(f).apply { isAccessible = true }.setBoolean(helper, false)
        }
        // nounService returns EmptyNounSdk until an init succeeds.
        NounSdkInstance.getInstance().mNounSdkImpl = EmptyNounSdk.INSTANCE
        for (f in listOf("isInitSuccess", "started")) {
            // These two are static fields, hence the null receiver passed to setBoolean.
            NounSdkCore::class.java.getDeclaredField(f).apply { isAccessible = true }.setBoolean(null, false)
        }
    }

    private fun startInit(siteId: String = "start_site"): NounSdkConfig {
        // The site id reaches the ad SDK as its app id, as the first test asserts with
        // "start_site".
        val config = NounSdkConfig(RuntimeEnvironment.getApplication(), siteId, "1001", "wx_app", "dp_config.json")
        NounSDK.init(config) { ok, code, msg -> answers.add(Triple(ok, code, msg)) }
        return config
    }

    private fun awaitAnswer() {
        // awaitMain returns once the first answer is in; idling the main looper then runs work
        // posted alongside it before the assertions read state.
        awaitMain { answers.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each AppLog line starts with the event name and then a space, so the name is the text before
     * the first space.
     */
    private fun trackedEvents() = ShadowLog.getLogsForTag("AppLog").map { it.msg.substringBefore(' ') }

    private fun pluginMode(version: Int, loader: ClassLoader?) {
        NounGlobalSettings.getInstance().setPluginMode(true)
        Zeus.installPlugin(pkg, version, loader)
    }

    @Test
    fun aarInitStartsThePartsAndAnswersOnce() {
        // ConfigManager starts from an empty app-init config, so the non-empty AB info asserted
        // below must come from the fetch that init makes.
        ConfigManager.updateFromAppInit(JSONObject("{\"data\":{}}"))
        val guides = ArrayList<Boolean>()
        val late = ArrayList<Boolean>()
        val guideListener = object : BusEventListener {
            override fun onBusEvent(event: BusEvent?) {
                if (event is GuideEvent) guides.add(event.isSuccess)
            }
        }
        // The listener is unregistered in finally, so a failed wait does not leave it on the
        // shared bus.
        EventBus.instance.register(guideListener)
        try {
            startInit()
            // Registered after init is called but before it answers, this listener must still hear
            // the result exactly once.
            NounSdkInstance.getInstance().registerInitListener { ok, _, _ -> late.add(ok) }
            awaitAnswer()
        } finally {
            EventBus.instance.unregister(guideListener)
        }
        assertEquals(1, answers.size)
        assertTrue(answers[0].first)
        assertTrue(NounSDK.isInitSuccess())
        assertEquals(listOf(true), guides)
        assertEquals(listOf(true), late)
        assertFalse(NounSdkUtils.isRunningPlugin())
        // Both start-up requests reached BackendServer.
        assertNotNull(BackendServer.lastRequest("/sp/api/init/boot_settings"))
        assertNotNull(BackendServer.lastRequest("/sp/api/init/app_init_config"))
        assertTrue(ConfigManager.getAbInfo().isNotEmpty())
        assertTrue(DPSdk.isStartSuccess())
        assertEquals("start_site", TTAdSdk.getConfig().appId)
        assertTrue("noun_sdk_init" in trackedEvents())
    }

    @Test
    fun pluginModeRunsThePluginOrFallsBackToTheAar() {
        // 1000 with the installed plugin's class loader: the SDK runs from the plugin
        pluginMode(7, javaClass.classLoader)
        startInit()
        // registered while the plugin loads: told the result once
        val late = ArrayList<Boolean>()
        NounSdkInstance.getInstance().registerInitListener { ok, _, _ -> late.add(ok) }
        awaitAnswer()
        assertTrue(answers.single().first)
        assertEquals(listOf(true), late)
        assertTrue(NounSdkUtils.isRunningPlugin())
        assertTrue(trackedEvents().containsAll(listOf("noun_plugin_register_start", "noun_plugin_register_finish")))

        // 1001, a plugin that does not load: the aar runs
        resetStart()
        pluginMode(7, null)
        startInit()
        awaitAnswer()
        assertTrue(answers.single().first)
        assertFalse(NounSdkUtils.isRunningPlugin())

        // a blocked version is uninstalled and reInitFallback starts the aar
        resetStart()
        // Versions are listed as strings, so "7" matches the version-7 plugin installed next.
        NounGlobalSettings.getInstance().setNounPluginBlockList(setOf("7"))
        pluginMode(7, javaClass.classLoader)
        startInit()
        awaitAnswer()
        assertTrue(answers.single().first)
        assertFalse(Zeus.isPluginInstalled(pkg))
        assertFalse(NounSdkUtils.isRunningPlugin())
        // With the plugin rejected, nounService hands out the aar's NounSdkImpl.
        assertSame(NounSdkImpl.getInstance(), NounSDK.nounService())

        // the aar already runs when a later poll fetches a blocked version: it is only uninstalled
        resetStart()
        // Plugin mode is on but no plugin is installed, so init answers from the aar; the block
        // list still holds "7" from the previous scenario.
        NounGlobalSettings.getInstance().setPluginMode(true)
        startInit()
        awaitAnswer()
        // The plugin is installed after the aar has started, so only a later poll can see it.
        Zeus.installPlugin(pkg, 7, javaClass.classLoader)
        // Debug logging stays on while the clock runs, so NounSdkInstance's lines reach ShadowLog
        // for the check below.
        NounLogger.DEBUG = true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(240))
        NounLogger.DEBUG = false
        assertFalse(Zeus.isPluginInstalled(pkg))
        // No "reStart: " line means the running aar was not restarted.
        assertTrue(ShadowLog.getLogsForTag(NounSdkInstance.TAG).none { it.msg == "reStart: " })
    }

    @Test
    fun anEmptySiteIdOrAnImplThatCannotBeLoadedAnswersFalse() {
        // The ad SDK refuses an empty site id; its message is the answer and nothing is prepared.
        startInit("")
        awaitAnswer()
        assertFalse(answers.single().first)
        assertEquals("appId is empty", answers.single().third)
        assertSame(EmptyNounSdk.INSTANCE, NounSDK.nounService())

        resetStart()
        // ClassLoader(null) has only the bootstrap loader as its parent, so the SDK's classes
        // cannot be found through it; the object expression is needed because the constructor is
        // protected.
        pluginMode(8, object : ClassLoader(null) {})
        startInit()
        awaitAnswer()
        assertEquals(Triple(false, 600, "类加载失败"), answers.single())
        assertFalse(NounSDK.isInitSuccess())
        assertSame(EmptyNounSdk.INSTANCE, NounSDK.nounService())
        // The last reported noun_sdk_init params must carry the same 600 error code.
        val reported = NounSdkApiReporter.getInstance().getEventParams("noun_sdk_init")
        assertEquals(600, JSONObject(reported.getString(reported.length() - 1)).getInt("error_code"))
    }

    @Test
    fun nounServiceBeforeAndAfterInit() {
        assertSame(EmptyNounSdk.INSTANCE, NounSDK.nounService())
        startInit()
        awaitAnswer()
        assertSame(NounSdkImpl.getInstance(), NounSDK.nounService())
    }
}
