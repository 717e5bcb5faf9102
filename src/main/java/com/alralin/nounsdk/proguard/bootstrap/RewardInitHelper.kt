/*
 * Configures and starts RewardSDK for the host application. Once initialization reports back, it
 * wires NounSDK login, events and web bridges into the SDK. init fills in the caller's
 * RewardConfig: it ensures a RedConfig and a debug-settings map exist, adds plugin and PPE
 * entries, and rebuilds the RedConfig around local delegates for clicks, accounts, images and app
 * config. It then forces a mediation ad config and hands the SDK start to a background thread.
 * When RewardSDK reports its result, registerListeners pushes the cached login user into the SDK,
 * keeps it in sync through a login-state listener, registers the JS bridge methods for a fixed set
 * of hosts and forwards reward queries to the EventBus; only then is the caller's callback
 * invoked.
 */
package com.alralin.nounsdk.proguard.bootstrap

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.widget.ImageView
import com.bytedance.pangrowth.reward.AppConfigConstants
import com.bytedance.pangrowth.reward.DpSDKClickType
import com.bytedance.pangrowth.reward.IAppConfig
import com.bytedance.pangrowth.reward.PangrowthAccount
import com.bytedance.pangrowth.reward.PangrowthLoginType
import com.bytedance.pangrowth.reward.api.AbsRedPackageFunc
import com.bytedance.pangrowth.reward.api.AdConfig
import com.bytedance.pangrowth.reward.api.IPangrowthPendantClickListener
import com.bytedance.pangrowth.reward.api.IRewardInitCallback
import com.bytedance.pangrowth.reward.api.RedConfig
import com.bytedance.pangrowth.reward.api.RewardConfig
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.pangrowth.reward.api.login.IAccountService
import com.bytedance.pangrowth.reward.api.login.IRedLoginCallback
import com.squareup.picasso.Picasso
import com.bytedance.ug.sdk.luckycat.api.IBrowserService
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.ITaskRewardListener
import com.bytedance.ug.sdk.luckycat.api.model.TaskReward
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.alralin.nounsdk.api.internal.NounSdkInitHelper
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.core.debug.DebugSettings
import com.alralin.nounsdk.core.login.guide.GuideDialogManager
import com.alralin.nounsdk.core.login.guide.GuideStyle
import com.alralin.nounsdk.proguard.bridge.AdBridgeModule
import com.alralin.nounsdk.proguard.bridge.CloseBridgeMethod
import com.alralin.nounsdk.proguard.bridge.CommonParamsBridgeMethod
import com.alralin.nounsdk.proguard.bridge.GetSwitchBridgeMethod
import com.alralin.nounsdk.proguard.bridge.QueryRewardBridgeMethod
import com.alralin.nounsdk.proguard.bridge.RequestNetworkBridgeMethod
import com.alralin.nounsdk.proguard.bridge2.DramaDetailAutoConsumeMethod
import com.alralin.nounsdk.proguard.bridge2.DrawerEndEventMethod
import com.alralin.nounsdk.proguard.bridge2.PurchaseMethod
import com.alralin.nounsdk.proguard.bridge2.PurchaseQueryMethod
import com.alralin.nounsdk.proguard.bridge2.QueryDramaDetailMethod
import com.alralin.nounsdk.proguard.bridge2.UnlockIaaMethod
import com.alralin.nounsdk.proguard.util.AppContextProvider
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.event.DramaClickEvent
import com.alralin.nounsdk.proguard.event.RewardQueryEvent
import com.alralin.nounsdk.proguard.login3.LoginCallback
import com.alralin.nounsdk.proguard.login3.LoginService
import com.alralin.nounsdk.proguard.login3.LoginStateListener
import com.alralin.nounsdk.proguard.login3.UserInfo
import com.alralin.nounsdk.proguard.login4.IsLoginMethod
import com.alralin.nounsdk.proguard.login4.LoginMethod
import com.alralin.nounsdk.proguard.login4.LogoutMethod
import com.alralin.nounsdk.proguard.login4.OpenSchemaMethod
import com.alralin.nounsdk.proguard.withdraw.WithdrawService
import com.alralin.nounsdk.proguard.withdraw.WithdrawServiceImpl
import com.alralin.nounsdk.utils.NounPropertiesUtils

/**
 * Holds no fields of its own; every step works from its arguments or from global services such as
 * LoginService, DebugSettings and RewardSDK.
 */
object RewardInitHelper {

    /**
     * Mutates rewardConfig in place, so callers see its redConfig and adConfig replaced. The
     * method returns before the SDK is ready, and readiness is signalled only through callback.
     */
    fun init(application: Application, rewardConfig: RewardConfig, callback: IRewardInitCallback) {
        // Taken on the monotonic clock, so both cost logs in initSdkAsync measure from this point
        // even if the wall clock changes.
        val start = SystemClock.elapsedRealtime()

        var redConfig = rewardConfig.redConfig
        // A missing RedConfig is replaced by a default one and stored back, so the rebuild below
        // can read its fields without null checks.
        if (redConfig == null) {
            redConfig = RedConfig.Builder().build()
            rewardConfig.redConfig = redConfig
        }

        var debugSettings = redConfig.debugSettings
        // An empty map is created and attached when absent, so the entries written below always
        // have a target that the rebuild then forwards.
        if (debugSettings == null) {
            debugSettings = HashMap()
            redConfig.debugSettings = debugSettings
        }

        // Written on every init, overwriting any caller value under the same key.
        debugSettings["noun_sdk_is_plugin"] = NounSdkInitHelper.isRunningPlugin

        // Apply PPE headers from debug settings, falling back to stored properties
        runCatching {
            // A non-empty DebugSettings header wins, and the stored reward_ppe property is read
            // only when the header is null or empty. For example, a null header and a property of
            // "x" yield ppe_header = "x" and ppe = true. runCatching swallows any exception from
            // these lookups, keeps entries already written and lets init continue.
            val header = DebugSettings.rewardPpeHeader?.takeIf { it.isNotEmpty() }
            if (header != null) {
                debugSettings["ppe_header"] = header
                debugSettings["ppe"] = true
            }
            if (header == null) {
                val prop = NounPropertiesUtils.inst(AppContextProvider.getContext()).getString("reward_ppe", "")?.takeIf { it.isNotEmpty() }
                if (prop != null) {
                    debugSettings["ppe_header"] = prop
                    debugSettings["ppe"] = true
                }
            }
            // The front-end header follows the same precedence on its own. ppe becomes true if
            // either pair yields a value and is left unset when neither does.
            val fppeHeader = DebugSettings.rewardFePpeHeader?.takeIf { it.isNotEmpty() }
            if (fppeHeader != null) {
                debugSettings["feppe_header"] = fppeHeader
                debugSettings["ppe"] = true
            }
            if (fppeHeader == null) {
                val prop = NounPropertiesUtils.inst(AppContextProvider.getContext()).getString("reward_feppe","")?.takeIf { it.isNotEmpty() }
                if (prop != null) {
                    debugSettings["feppe_header"] = prop
                    debugSettings["ppe"] = true
                }
            }
        }

        // Local delegates replace the click handler, account service, image loader and app config.
        // The caller's original RedConfig is kept inside DelegatingRedPackageFunc, so its
        // catFunction still receives non-drama clicks. The debug entries written above must be in
        // place before this point, since they reach the SDK only through the debugSettings call.
        rewardConfig.redConfig = RedConfig.Builder()
            .redPacketConfig(redConfig.redPacketConfig)
            .appConfig(redConfig.appConfig)
            .privacyConfig(redConfig.privacyConfig)
            .redPackageFunction(DelegatingRedPackageFunc(redConfig))
            .setLuckyCatCommonAdConfig(redConfig.luckyCatCommonAdConfig)
            .accountService(createAccountService())
            .isNeedPrecreate(redConfig.isNeedPrecreate)
            .setLuckyCatImageLoader { url, imageView -> loadLuckyCatImage(application, url, imageView) }
            .setPushCallback(redConfig.pushCallback)
            .debugSettings(redConfig.debugSettings)
            .appConfig(DramaAppConfig())
            .build()

        // Any caller-supplied ad config is discarded, and mediation is switched on for every init.
        rewardConfig.adConfig = AdConfig.Builder().isMediationSdk(true).useMediation(true).build()

        // RewardSDK.init runs on a new plain thread, so init returns at once and the caller must
        // wait for callback before using the SDK.
        Thread { initSdkAsync(rewardConfig, application, start, callback) }.start()
    }

    private fun loadLuckyCatImage(application: Application, url: String?, imageView: ImageView?) {
        // RewardSDK calls this for each image it shows. Picasso fetches the URL with the
        // application context and sets the result on imageView.
        Picasso.with(application.applicationContext).load(url).into(imageView)
    }

    private fun initSdkAsync(
        rewardConfig: RewardConfig,
        application: Application,
        startTimeMs: Long,
        callback: IRewardInitCallback,
    ) {
        val applicationContext = application.applicationContext
        // The wrapper runs registerListeners before forwarding the result, and does so when
        // success is false too, so listeners and bridges are registered either way.
        RewardSDK.init(rewardConfig, applicationContext, object : IRewardInitCallback {
            override fun onInitResult(success: Boolean) {
                NounLogger.d("RewardSDKInitHelper", "onInitResult: $success")
                NounLogger.d(
                    "RewardSDKInitHelper",
                    "init cost total: ${SystemClock.elapsedRealtime() - startTimeMs}",
                )
                registerListeners(application)
                callback.onInitResult(success)
            }
        })
        // Measures only how long RewardSDK.init took to return on this thread; the total up to the
        // SDK callback is logged in onInitResult.
        NounLogger.d(
            "RewardSDKInitHelper",
            "init cost: ${SystemClock.elapsedRealtime() - startTimeMs}",
        )
    }

    /**
     * A fresh LoginAccountService per init; it keeps no user state and reads LoginService on each
     * call.
     */
    private fun createAccountService(): IAccountService = LoginAccountService()

    private fun registerListeners(context: Context) {
        // Task rewards are only logged, through TaskRewardLogger.
        RewardSDK.registerTaskRewardListener(TaskRewardLogger())
        // Registers the withdraw implementation in the shared ServiceManager, keyed by the
        // WithdrawService interface.
        ServiceManager.getInstance().registerService(WithdrawService::class.java, WithdrawServiceImpl())
        // Sync current login user to SDK account state on init
        val user = LoginService.getCachedUser()
        // With no cached user, nothing is sent to the SDK here; AccountUpdateListener covers later
        // login changes.
        if (user != null) {
            val account = PangrowthAccount()
            account.setLogin(true)
            // LoginService.getCachedUser() is re-read for every field. The !! throws if uid is null.
            account.setUserId(LoginService.getCachedUser()?.uid!!)
            account.setAvatarUrl(LoginService.getCachedUser()?.avatar ?: "")
            account.setNickName(LoginService.getCachedUser()?.nickName ?: "")
            RewardSDK.updateAccount(account)
            // The first two arguments are empty strings; only the cached user's third-party open
            // id is forwarded.
            RewardSDK.transmitWxTokenToSDK(
                "",
                "",
                LoginService.getCachedUser()?.thirdPartyOpenId
            )
        }
        // Registered after the initial sync, so later login and logout both reach RewardSDK
        // through this listener.
        LoginService.addLoginStateListener(AccountUpdateListener())

        // Register the JS bridge methods and events for the reward web pages
        val jsbList = HashSet<Class<out com.bytedance.ies.xbridge.XBridgeMethod>>()
        // Sixteen bridge method classes are collected, covering login state, closing, common
        // params, schemas, reward query, network, switches, ads, and drama detail, purchase and
        // unlock. The set holds classes, not instances.
        jsbList.add(LogoutMethod::class.java)
        jsbList.add(IsLoginMethod::class.java)
        jsbList.add(CloseBridgeMethod::class.java)
        jsbList.add(CommonParamsBridgeMethod::class.java)
        jsbList.add(OpenSchemaMethod::class.java)
        jsbList.add(QueryRewardBridgeMethod::class.java)
        jsbList.add(RequestNetworkBridgeMethod::class.java)
        jsbList.add(GetSwitchBridgeMethod::class.java)
        jsbList.add(AdBridgeModule::class.java)
        jsbList.add(LoginMethod::class.java)
        jsbList.add(QueryDramaDetailMethod::class.java)
        jsbList.add(PurchaseMethod::class.java)
        jsbList.add(PurchaseQueryMethod::class.java)
        jsbList.add(DrawerEndEventMethod::class.java)
        jsbList.add(DramaDetailAutoConsumeMethod::class.java)
        jsbList.add(UnlockIaaMethod::class.java)
        // These two names are the only events declared in the browser config.
        val events = HashSet<String>().also { it.add("nounLoginStatusChange"); it.add("nounRewardChange") }
        val extra = HashMap<String, String>()
        // Collect FE PPE headers from debug settings, falling back to stored properties
        val adPpeHeader = DebugSettings.fePpeHeader?.takeIf { it.isNotEmpty() }
        // Both front-end header sources write the same two keys, and the rewardFePpeHeader block
        // below runs later, so it overrides this one. For example, a fePpeHeader of "a" and a
        // reward_feppe property of "b" give x-tt-env-fe = "b" and x-use-ppe = "1".
        if (adPpeHeader != null) {
            extra["x-use-ppe"] = "1"
            extra["x-tt-env-fe"] = adPpeHeader
        }
        if (adPpeHeader == null) {
            val prop = NounPropertiesUtils.inst(AppContextProvider.getContext()).getString("noun_feppe", "")?.takeIf { it.isNotEmpty() }
            if (prop != null) {
                extra["x-tt-env-fe"] = prop
                extra["x-use-ppe"] = "1"
            }
        }
        // Same precedence as the first source: the DebugSettings value comes first, and the stored
        // reward_feppe property is read only when that value is null or empty.
        val fePpeHeader = DebugSettings.rewardFePpeHeader?.takeIf { it.isNotEmpty() }
        if (fePpeHeader != null) {
            extra["x-use-ppe"] = "1"
            extra["x-tt-env-fe"] = fePpeHeader
        }
        if (fePpeHeader == null) {
            val fePpeHeader = NounPropertiesUtils.inst(AppContextProvider.getContext()).getString("reward_feppe","")
            if (fePpeHeader != null) {
                fePpeHeader?.takeIf { it.isNotEmpty() }?.let {
                    extra["x-tt-env-fe"] = it
                    extra["x-use-ppe"] = "1"
                }
            }
        }
        // One BrowserConfig instance is shared by every host below, so all of them carry the
        // headers computed at this moment. Its "drama" name matches the event tag of
        // DramaAppConfig.
        val config = IBrowserService.BrowserConfig(jsbList, events, "drama", extra)
        // The same config is registered under six host names; each call is skipped through the
        // safe call if browserService() returns null.
        RewardSDK.browserService()?.registerBrowserConfig("boe-sp-api.alpha.example", config)
        RewardSDK.browserService()?.registerBrowserConfig("sp-api.alpha.example", config)
        RewardSDK.browserService()?.registerBrowserConfig("sp-api.beta.example", config)
        RewardSDK.browserService()?.registerBrowserConfig("boe-sp-api.beta.example", config)
        RewardSDK.browserService()?.registerBrowserConfig("reward-api.gamma.example", config)
        RewardSDK.browserService()?.registerBrowserConfig("boe-reward-api.alpha.example", config)

        // Forward RewardSDK reward query events to NounSDK EventBus
        RewardSDK.registerRewardQueryListener { reward -> onRewardQuery(reward) }
    }

    private fun onRewardQuery(reward: CurrentRewardData) {
        // Passes the SDK reward data to EventBus subscribers wrapped in a RewardQueryEvent.
        EventBus.instance.post(RewardQueryEvent(reward))
    }

    /**
     * Bridges RewardSDK login requests to LoginService. Only the map-based login variant does any
     * work; the other two overrides return false.
     */
    class LoginAccountService : IAccountService {

        /**
         * context must be an Activity, because the logged-out path casts it to show the
         * withdraw-style guide dialog. LoginCallbackAdapter relays the dialog's outcome to
         * redCallback.
         */
        override fun login(context: Context, extra: Map<String, String>?, redCallback: IRedLoginCallback?) {
            // A cached user is reported back at once without any UI. A null redCallback skips
            // building the account, but the open id is still transmitted.
            if (LoginService.getCachedUser() != null) {
                redCallback?.let {
                    val account = PangrowthAccount()
                    account.setLogin(true)
                    account.setUserId(LoginService.getCachedUser()?.uid!!)
                    account.setAvatarUrl(LoginService.getCachedUser()?.avatar ?: "")
                    account.setNickName(LoginService.getCachedUser()?.nickName ?: "")
                    it.onSuccess(account)
                }
                RewardSDK.transmitWxTokenToSDK(
                    "",
                    "",
                    LoginService.getCachedUser()?.thirdPartyOpenId
                )
            } else {
                // Show login guide dialog to trigger login for unlogged user
                GuideDialogManager.show(context as Activity, GuideStyle.WITHDRAW, LoginCallbackAdapter(redCallback))
            }
        }

        /**
         * Returns false, so this service consumes no activity results.
         */
        override fun handleMicroGameActivityLoginResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

        /**
         * Typed login requests are declined by returning false.
         */
        override fun login(context: Context?, type: PangrowthLoginType?, params: HashMap<String, Any?>?): Boolean = false

        /**
         * Converts LoginService results into the SDK's callback; a null callback makes both
         * outcomes no-ops.
         */
        private class LoginCallbackAdapter(val callback: IRedLoginCallback?) : LoginCallback {
            /**
             * The fields come from the returned UserInfo rather than from the cache, so the
             * account matches the login that just finished.
             */
            override fun onSuccess(info: UserInfo) {
                callback?.let {
                    val account = PangrowthAccount()
                    account.setLogin(true)
                    account.setUserId(info.uid)
                    account.setAvatarUrl(info.avatar)
                    account.setNickName(info.nickName)
                    it.onSuccess(account)
                }
            }
            /**
             * code and msg are dropped; the SDK learns only that the login failed.
             */
            override fun onFailure(code: Int, msg: String) {
                callback?.onFailed()
            }
        }
    }

    /** Routes RewardSDK click callbacks to either drama module or original RedConfig callbacks */
    class DelegatingRedPackageFunc(private val redConfig: RedConfig) : AbsRedPackageFunc() {

        /**
         * Drama clicks are consumed here and never reach the caller's catFunction, and extras are
         * not carried in the posted event.
         */
        override fun clickDPButton(context: Context?, type: DpSDKClickType?, extras: Map<String, String>?) {
            // DRAMA clicks go to the drama module via EventBus
            if (type == DpSDKClickType.DRAMA) {
                EventBus.instance.post(DramaClickEvent())
                return
            }
            // Other click types go to the caller's catFunction when one is set, and to the base
            // class otherwise.
            if (redConfig.catFunction != null) {
                redConfig.catFunction.clickDPButton(context, type, extras)
            } else {
                super.clickDPButton(context, type, extras)
            }
        }

        /**
         * Same delegation rule as clickDPButton, without the drama branch; openSchema and
         * pendantClickListenerProvider below follow it too.
         */
        override fun clickMicroAppButton(context: Context?, openSchema: String?) {
            if (redConfig.catFunction != null) {
                redConfig.catFunction.clickMicroAppButton(context, openSchema)
            } else {
                super.clickMicroAppButton(context, openSchema)
            }
        }

        override fun openSchema(context: Context?, schema: String?): Boolean {
            return if (redConfig.catFunction != null) {
                redConfig.catFunction.openSchema(context, schema)
            } else {
                super.openSchema(context, schema)
            }
        }

        /**
         * Returns whatever the caller's function or the base class provides; nothing is added
         * here.
         */
        override fun pendantClickListenerProvider(): IPangrowthPendantClickListener {
            return if (redConfig.catFunction != null) {
                redConfig.catFunction.pendantClickListenerProvider()
            } else {
                super.pendantClickListenerProvider()
            }
        }
    }

    /**
     * A log-only listener; task rewards are not forwarded anywhere else.
     */
    class TaskRewardLogger : ITaskRewardListener {
        override fun onTaskReward(taskReward: TaskReward) {
            NounLogger.d("RewardSDKInitHelper", "onTaskReward: $taskReward")
        }
    }

    class AccountUpdateListener : LoginStateListener {
        /**
         * isLoggedIn is not read. The state comes from LoginService.getCachedUser(), and a logged-out
         * account carries only login = false.
         */
        override fun onLoginStateChanged(isLoggedIn: Boolean) {
            // The three fields re-read the cache, giving the same account shape as the init-time
            // sync in registerListeners.
            if (LoginService.getCachedUser() != null) {
                val account = PangrowthAccount()
                account.setLogin(true)
                account.setUserId(LoginService.getCachedUser()?.uid!!)
                account.setAvatarUrl(LoginService.getCachedUser()?.avatar ?: "")
                account.setNickName(LoginService.getCachedUser()?.nickName ?: "")
                RewardSDK.updateAccount(account)
            } else {
                val account = PangrowthAccount()
                account.setLogin(false)
                RewardSDK.updateAccount(account)
            }
        }
    }

    /**
     * Given to the rebuilt RedConfig as its app config; the event tag matches the "drama" name
     * used in the browser config.
     */
    class DramaAppConfig : IAppConfig() {
        override fun getEventTag(): String = "drama"

        override fun getExtraConfig(): Map<String, Any?> {
            return HashMap<String, Any?>().also {
                // The only extra entry is DISABLE_PENDANT_IN_DP set to true, and a new map is
                // built on each call.
                it[AppConfigConstants.DISABLE_PENDANT_IN_DP] = true
            }
        }
    }
}
