/*
 * Front object for the SDK. init sets up logging, context and local storage, starts the ad SDK,
 * then asks NounSdkInitHelper for an implementation. That implementation replaces the EmptyNounSdk
 * placeholder and is initialized with the same config. Every outcome (ad SDK failure, class
 * loading failure, or the impl's own result) goes through onNounSdkInitResult, which tells the
 * init listener and the queued listeners once. isInitSuccess and nounService forward to the
 * current impl, which is the placeholder until preparation; reInitFallback repeats the prepare
 * step on the aar.
 */
package com.alralin.nounsdk.api.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bytedance.applog.AppLog;
import com.nativekv.NativeKV;
import com.alralin.nounsdk.ad.AdInitMediationImpl;
import com.alralin.nounsdk.ad.AdInitOhayooImpl;
import com.alralin.nounsdk.api.INounService;
import com.alralin.nounsdk.api.NounSDK;
import com.alralin.nounsdk.api.NounSdkConfig;
import com.alralin.nounsdk.api.Sdk;
import com.alralin.nounsdk.api.utils.AdSdkType;
import com.alralin.nounsdk.api.utils.AdTypeUtils;
import com.alralin.nounsdk.api.utils.ApiContext;
import com.alralin.nounsdk.api.utils.AssertHelper;
import com.alralin.nounsdk.api.utils.NounLogger;
import com.alralin.nounsdk.utils.NounPropertiesUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class NounSdkInstance implements INounSdk {
    public static final String TAG = "NounSdkInstance";
    private Context mContext;
    private NounSdkConfig mConfig;
    NounSDK.InitListener mInitListener = null;
    // Registered before an impl was prepared; told the result with mInitListener.
    private final List<NounSDK.InitListener> mPendingListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * registerInitListener compares against this exact placeholder instance to tell whether
     * preparation has happened. A failed prepare leaves the field unchanged.
     */
    public volatile INounSdk mNounSdkImpl = EmptyNounSdk.INSTANCE;

    private NounSdkInstance() {
    }

    @Override
    public void init(NounSdkConfig config, NounSDK.InitListener listener) {
        AssertHelper.throwNull(config, "context can not be null");
        mInitListener = listener;
        mContext = config.getContext();
        mConfig = config;
        // NounSdkInitHelper also reads this flag to decide whether to show its debug toast.
        NounLogger.DEBUG = NounPropertiesUtils.inst(config.getContext()).isLocalTest();

        // ApiContext must hold the context before the plugin config is built, because
        // getPluginConfig returns an empty bundle without it.
        ApiContext.INSTANCE.setContext(mContext);
        ApiContext.INSTANCE.setAppid(config.getAppId());

        NounLogger.d(TAG, "start:");
        initComponent();
        // The plugin is fetched through the ad SDK, so it starts before prepare.
        initAdSdk((success, msg) -> {
            if (success) {
                prepare();
            } else {
                onNounSdkInitResult(false, -1, msg);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Starts the ad SDK of the kind found; the other kinds answer success at once.
     */
    private void initAdSdk(Function2<Boolean, String, Unit> callback) {
        AdSdkType type = AdTypeUtils.getAdType();
        if (type == AdSdkType.MEDIATION) {
            // The mediation path also receives the local-test flag and AppLog::getDid as a
            // function reference.
            AdInitMediationImpl.INSTANCE.initAdSdk(mConfig.getSiteId(),
                NounPropertiesUtils.inst(mContext).isLocalTest(), mContext, callback, AppLog::getDid);
        } else if (type == AdSdkType.OHAYOO) {
            AdInitOhayooImpl.INSTANCE.initAdSdk(mContext, callback);
        } else {
            // Because the callback is invoked directly, prepare runs before init returns.
            callback.invoke(true, "");
        }
    }

    private void prepare() {
        NounSdkInitHelper.getInstance().prepare(mContext, new NounSdkInitHelper.NounSdkPrepareListener() {
            @Override
            public void onPrepared(INounSdk impl) {
                // Either case counts as a class loading failure: code 600 is reported and passed
                // to the listeners, and mNounSdkImpl keeps its old value.
                if (impl == null || impl instanceof EmptyNounSdk) {
                    NounLogger.d(TAG, "NounSdk impl is empty ");
                    NounSdkApiReporter.getInstance().logEventSdkInit(
                        Sdk.SDK_VERSION_NAME,
                        600,
                        "classloader",
                        SystemClock.elapsedRealtime() - NounSDK.INSTANCE.getInitStartTimeStamp());
                    onNounSdkInitResult(false, 600, "类加载失败");
                } else {
                    NounLogger.d(TAG, "onprepared");
                    mNounSdkImpl = impl;
                    //准备完统一在NounSdkInstance中进行加载，然后将结果进行分发
                    mNounSdkImpl.init(mConfig, new NounSDK.InitListener() {
                        @Override
                        public void onInitComplete(boolean result, int errorCode, String msg) {
                            onNounSdkInitResult(result, errorCode, msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Called by NounSdkInitHelper when a blocked plugin version is uninstalled before preparation;
     * it reuses mConfig from the first init.
     */
    public void reInitFallback(){
        NounLogger.d(TAG, "reStart: ");
        NounSdkInitHelper.getInstance().rePrepare(new NounSdkInitHelper.NounSdkPrepareListener() {
            @Override
            public void onPrepared(INounSdk impl) {
                // As in init, a failed fallback keeps the earlier impl, so nounService never
                // meets null.
                if (impl == null || impl instanceof EmptyNounSdk) {
                    NounLogger.d(TAG, "NounSdk impl is empty ");
                    NounSdkApiReporter.getInstance().logEventSdkInit(
                        Sdk.SDK_VERSION_NAME,
                        600,
                        "classloader",
                        SystemClock.elapsedRealtime() - NounSDK.INSTANCE.getInitStartTimeStamp());
                    onNounSdkInitResult(false, 600, "类加载失败");
                } else {
                    mNounSdkImpl = impl;
                    //准备完统一在NounSdkInstance中进行加载，然后将结果进行分发
                    mNounSdkImpl.init(mConfig, new NounSDK.InitListener() {
                        @Override
                        public void onInitComplete(boolean result, int errorCode, String msg) {
                            onNounSdkInitResult(result, errorCode, msg);
                        }
                    });
                }
            }
        });
    }

    private void initComponent() {
        // NativeKV is initialized only when it has no root directory, so an earlier initialization
        // is left as is.
        if (NativeKV.getRootDir() == null) {
            NativeKV.initialize(mContext);
        }

    }

    public void onNounSdkInitResult(boolean success, int errorCode, String msg) {
        NounLogger.i(TAG, "start result = " + success + ", msg = " + msg);
        // Snapshot then clear: a listener that registers again during its callback goes to the
        // emptied queue for the next result and is not added to this loop.
        List<NounSDK.InitListener> listeners = new ArrayList<>(mPendingListeners);
        mPendingListeners.clear();
        if (mInitListener != null) {
            // The init listener goes first. With init listener A and queued B and C, the order is
            // A, B, C.
            listeners.add(0, mInitListener);
        }
        // Cleared so that a second result, such as one after reInitFallback, reaches only
        // listeners added since then.
        mInitListener = null;
        for (NounSDK.InitListener listener : listeners) {
            listener.onInitComplete(success, errorCode, msg);
        }
    }

    @Override
    public boolean isInitSuccess() {
        return mNounSdkImpl.isInitSuccess();
    }

    @Override
    public void registerInitListener(NounSDK.InitListener listener) {
        // Until an impl is set, listeners wait in mPendingListeners; after that they are handed to
        // the impl, which then tells them itself.
        if (mNounSdkImpl == EmptyNounSdk.INSTANCE) {
            mPendingListeners.add(listener);
            return;
        }
        mNounSdkImpl.registerInitListener(listener);
    }

    public NounSdkConfig getConfig() {
        return mConfig;
    }

    public static NounSdkInstance getInstance() {
        return NounSdkInstance.InnerHolder.instance;
    }

    private static class InnerHolder {
        private static final NounSdkInstance instance = new NounSdkInstance();
    }

    @Override
    public INounService nounService() {
        return mNounSdkImpl.nounService();
    }

}
