/*
 * Chooses whether the SDK runs from the bundled aar classes or from a downloadable plugin, and
 * hands the chosen implementation to one prepare listener. prepare reads the plugin mode and
 * whether the plugin is installed. With an installed plugin it waits for the plugin callback;
 * otherwise it prepares on the aar at once. In plugin mode, fetchAndLoadPlugin keeps registering
 * with the ad manager on a random delay, and NounSdkPluginListener turns each event into a switch
 * to the plugin, a fallback to the aar, or nothing once isPrepared is set. isRunningPlugin decides
 * which class loader getNounSdkImpl uses, so every path sets it before calling onPrepared.
 */
package com.alralin.nounsdk.api.internal;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alralin.nounsdk.api.NounSDK;
import com.alralin.nounsdk.api.NounSdkConfig;
import com.alralin.nounsdk.api.Sdk;
import com.alralin.nounsdk.api.utils.AdManagerAdpater;
import com.alralin.nounsdk.api.utils.AdSdkAdapter;
import com.alralin.nounsdk.api.utils.ApiContext;
import com.alralin.nounsdk.api.utils.IPluginListener;
import com.alralin.nounsdk.api.utils.MetaDataUtils;
import com.alralin.nounsdk.api.utils.NounLogger;
import com.alralin.nounsdk.api.utils.NounSdkUtils;
import com.alralin.nounsdk.api.utils.NounThread;
import com.alralin.nounsdk.api.utils.ZeusUtils;

import java.lang.reflect.Method;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NounSdkInitHelper {
    public static final String NOUNSDK_IMPL_CLASS_NAME = "com.alralin.nounsdk.core.NounSdkImpl";
    private static final String TAG = "NounSdkInitHelper";
    /**
     * Polling period in seconds, used both as the minimum delay and as the width of the random
     * range added to it.
     */
    public static final int PLUGIN_POLLING_INTERVAL = 120;

    private NounSdkPrepareListener mPrepareListener;
    /**
     * Whether the plugin package was installed when prepare ran; here it is only passed along to
     * the register events.
     */
    private boolean mInstalled = false;
    //插件加载成功一次即可，后续返回1000等不做处理
    private boolean mPluginLoaded = false;
    //当前是否运行插件代码，true代表插件，false代表aar
    public static volatile Boolean isRunningPlugin;
    /**
     * Set by onPrepared and never cleared in this class; once true, later plugin successes and
     * failures no longer change which code runs.
     */
    private volatile boolean isPrepared = false;
    /**
     * Main-looper handler that carries the repeating plugin fetch; it is replaced on each prepare
     * call.
     */
    private Handler mHandler;
    private Context mContext;

    public void prepare(Context context, NounSdkPrepareListener listener) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());

        // A repeated prepare after success restarts nothing: it only gives the new listener the
        // impl from the current class loader, and mPrepareListener is left as it was.
        if (isPrepared) {
            if (listener != null) {
                listener.onPrepared(getNounSdkImpl());
            }
            return;
        }
        mPrepareListener = listener;
        boolean pluginMode = NounGlobalSettings.getInstance().getPluginMode();
        mInstalled = ZeusUtils.isPluginInstalled(NounSdkUtils.getPluginPackageName());
        NounLogger.d(TAG, "plugin mode:" + pluginMode + ", " + NounSdkUtils.getPluginPackageName() + " plugin isInstalled:" + mInstalled);

        // Three cases. In plugin mode with the plugin installed, it waits for
        // NounSdkPluginListener to call onPrepared. In plugin mode without the plugin, it starts
        // on the aar now and still fetches the plugin. Otherwise only the aar is used and nothing
        // is fetched.
        if (pluginMode) {
            if (mInstalled) {
                NounLogger.d(TAG, "start loading plugin");
                fetchAndLoadPlugin();
            } else {
                isRunningPlugin = false;
                NounLogger.d(TAG, "start running aar, meanwhile loading plugin");
                // onPrepared runs before the fetch, so isPrepared is already true when any plugin
                // event is handled; a later success then leaves the aar running.
                onPrepared();
                fetchAndLoadPlugin();
            }
        } else {
            NounLogger.d(TAG, "start running aar");
            isRunningPlugin = false;
            onPrepared();
        }
    }

    //插件版本命中黑名单时fallback调用，改为运行aar
    public void rePrepare(NounSdkPrepareListener listener) {
        NounLogger.d(TAG, "rePrepare: ");
        mPrepareListener = listener;
        // Forces the aar class loader. Unlike prepare, it ignores isPrepared and always calls the
        // new listener.
        isRunningPlugin = false;
        onPrepared();
    }

    private void fetchAndLoadPlugin() {
        //主动拉取+加载插件
        doFetchAndLoadPlugin();
        // The fetch reschedules itself with nothing in this class cancelling it. Each run
        // registers once more and posts the next run, so polling goes on after the plugin has
        // loaded; mPluginLoaded keeps repeated successes from being handled twice.
        long nextFetchDelay = getRandomPollingInterval();
        Log.d(TAG, "next fetch delay " + nextFetchDelay);
        //随机延迟后重复拉取插件
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchAndLoadPlugin();
            }
        }, nextFetchDelay);
    }

    //随机获取120到240秒之间的时间间隔（毫秒）
    private long getRandomPollingInterval() {
        // nextInt(120) gives 0 to 119, so the delay runs from 120000 to 239000 ms. For example, a
        // draw of 30 gives (120 + 30) * 1000 = 150000 ms.
        return (PLUGIN_POLLING_INTERVAL + new Random().nextInt(PLUGIN_POLLING_INTERVAL)) * 1000L;
    }

    /**
     * 主动拉取并尝试加载插件
     */
    private void doFetchAndLoadPlugin() {
        // The ad SDK must be set up first. Without an ad manager this throws instead of falling
        // back to the aar, and the polling chain also stops because the next post is never
        // reached.
        AdManagerAdpater adManager = AdSdkAdapter.getAdManager();
        if (adManager != null) {
            NounSdkApiReporter.getInstance().logEventRegisterStart(mInstalled, Sdk.SDK_VERSION_NAME);
            // Each call registers a fresh listener, and all of them share this helper's flags.
            adManager.register(new NounSdkPluginListener());
        } else {
            throw new RuntimeException("TTAdSdk has not been initialized, please initialize DPSdk after that");
        }
    }

    private void onPrepared() {
        // isPrepared is set before the listener runs, so anything the listener triggers sees the
        // SDK as prepared. mPrepareListener must already be set.
        isPrepared = true;
        mPrepareListener.onPrepared(getNounSdkImpl());
    }

    private INounSdk getNounSdkImpl() {
        // Returns null, not a placeholder, when the class or its static getInstance cannot be
        // reached; NounSdkInstance treats null as a class loading failure.
        INounSdk nounSdkImpl = null;
        ClassLoader nounSdkClassLoader = getNounSdkClassLoader();
        try {
            Class<?> nounSdkClass = nounSdkClassLoader.loadClass(NOUNSDK_IMPL_CLASS_NAME);
            if (nounSdkClass != null) {
                Method getInstanceMethod = nounSdkClass.getDeclaredMethod("getInstance");
                nounSdkImpl = (INounSdk) getInstanceMethod.invoke(null);
            }
        } catch (Exception e) {
            NounLogger.d(TAG, "NounSdkImpl class load failed");
            e.printStackTrace();
        }
        return nounSdkImpl;
    }

    public ClassLoader getNounSdkClassLoader() {
        ClassLoader classLoader;
        // The plugin's loader is used only after a plugin success has set isRunningPlugin to true;
        // otherwise it uses the loader that holds the bundled NounSdkInstance class.
        if (isRunningPlugin) {
            classLoader = ZeusUtils.getPluginClassLoader(NounSdkUtils.getPluginPackageName());
            NounLogger.d(TAG, "Current Running Code: PLUGIN");
        } else {
            classLoader = NounSdkInstance.getInstance().getClass().getClassLoader();
            NounLogger.d(TAG, "Current Running Code: AAR");
        }
        return classLoader;
    }

    public static Bundle getPluginConfig() {
        Bundle config = new Bundle();
        NounSdkConfig nounSdkConfig = NounSdkInstance.getInstance().getConfig();
        // The bundle stays empty when there is no config yet, no context, no metadata entry, or
        // metadata that is not valid JSON, because the constructor throws before any put.
        if (nounSdkConfig != null && ApiContext.INSTANCE.getContext() != null) {
            String metaDataInApp = MetaDataUtils.getMetaDataInApp(ApiContext.INSTANCE.getContext(), NounSdkUtils.getMetaDataName());
            if (metaDataInApp != null) {
                try {
                    JSONObject metaData = new JSONObject(metaDataInApp);
                    String[] sdkVersion = metaData.optString("apiVersionCode").split("(?!^)");
                    config.putString("sdk_version", TextUtils.join(".",sdkVersion));
                    config.putString("plugin_version", "0.0.0.0");
                    config.putString("app_id", nounSdkConfig.getSiteId());
                    NounLogger.d(TAG, "bundle = " + config);
                } catch (JSONException e) {
                }
            }
        }

        return config;
    }

    public static NounSdkInitHelper getInstance() {
        return NounSdkInitHelper.InnerHolder.instance;
    }

    /**
     * Holder idiom: the helper is built on the first getInstance call, and class initialization
     * makes that happen once.
     */
    private static class InnerHolder {
        private static final NounSdkInitHelper instance = new NounSdkInitHelper();
    }

    public interface NounSdkPrepareListener {
        void onPrepared(INounSdk impl);
    }

    /**
     * Success and failure handling moves onto the UI thread, where the polling handler also runs,
     * so the outer helper's flags are read and written on one thread.
     */
    public class NounSdkPluginListener implements IPluginListener {
        @Override
        public void onPluginListener(int event, ClassLoader classLoader, Resources resources, Bundle bundle) {

            if (event == 1000 && classLoader != null) { //插件已启动，此时可以通过classloader来构造对象了
                NounThread.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //插件已加载过时会再次回调1000，不能每次都执行以下加载操作
                        if (mPluginLoaded) return;
                        final int pluginVersion = ZeusUtils.getPluginVersion(NounSdkPluginListener.this.packageName());
                        // A negative version means nothing is reported and mPluginLoaded stays
                        // false, so a later 1000 event can try again.
                        if (pluginVersion < 0) return;
                        NounSdkApiReporter.getInstance().logEventRegisterFinish(
                            mInstalled,
                            Sdk.SDK_VERSION_NAME,
                            1,
                            0,
                            String.valueOf(pluginVersion),
                            SystemClock.elapsedRealtime() - NounSDK.INSTANCE.getInitStartTimeStamp());
                        // A blocked version is uninstalled. Unless the aar already runs, the SDK
                        // restarts on the aar through reInitFallback. mPluginLoaded stays false.
                        if (NounGlobalSettings.getInstance().getNounPluginBlockList().contains(String.valueOf(pluginVersion))) {
                            ZeusUtils.unInstallPlugin(NounSdkPluginListener.this.packageName());
                            NounLogger.d(TAG, "Plugin version hits blacklist, uninstall Plugin and reInitialize");
                            //回退为aar版本重新初始化
                            if (!isPrepared) {
                                NounSdkInstance.getInstance().reInitFallback();
                            }
                            return;
                        }

                        // Set only after the blocklist check, so a blocked version never counts as
                        // loaded.
                        mPluginLoaded = true;

                        NounLogger.d(TAG, "NounSdk plugin load success, plugin version = " + pluginVersion);

                        // If the aar is already running, the plugin is not switched in; only the
                        // flag records that it loaded.
                        if (!isPrepared) {
                            if (NounLogger.DEBUG) {
                                Toast.makeText(mContext, "专包插件加载成功" + pluginVersion, Toast.LENGTH_SHORT).show();
                            }
                            // This must come before onPrepared, because getNounSdkImpl picks the
                            // class loader from it.
                            isRunningPlugin = true;
                            onPrepared();

                            NounLogger.d(TAG, "NounSdk has not been prepared, need to load plugin");
                        } else {
                            NounLogger.d(TAG, "NounSdk has been prepared, no need to load plugin");
                        }
                    }
                });
            } else if (event == 1001) { //插件获取和加载失败
                NounLogger.e(TAG, "plugin fetch and load failed");
                //切换到主线程进行操作
                NounThread.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the flag lets a later successful poll be handled again.
                        mPluginLoaded = false;
                        int errorCode;
                        if (bundle != null) {
                            // A missing bundle and a missing code both report -1.
                            errorCode = bundle.getInt("code", -1);
                        } else {
                            errorCode = -1;
                        }
                        NounSdkApiReporter.getInstance().logEventRegisterFinish(
                            mInstalled,
                            Sdk.SDK_VERSION_NAME,
                            0,
                            errorCode,
                            "",
                            SystemClock.elapsedRealtime() - NounSDK.INSTANCE.getInitStartTimeStamp());
                        // When prepare was still waiting on an installed plugin, failure falls
                        // back to the aar instead of leaving the listener unanswered.
                        if (!isPrepared) {
                            NounLogger.d(TAG, "NounSdk has not been prepared, need to process plugin failed event");
                            NounLogger.d(TAG, "turn into loading aar");
                            isRunningPlugin = false;
                            onPrepared();
                        } else {
                            NounLogger.d(TAG, "NounSdk has been prepared, no need to process plugin failed event");
                        }
                    }
                });
            } else if (event == 1) { //正在加载中
                NounLogger.d(TAG, "plugin is loading...");
            }
        }

        @Override
        public String packageName() {
            return NounSdkUtils.getPluginPackageName();
        }

        @Override
        public Bundle config() {
            // Built fresh on each request, so it reflects the current config and metadata.
            return getPluginConfig();
        }
    }
}
