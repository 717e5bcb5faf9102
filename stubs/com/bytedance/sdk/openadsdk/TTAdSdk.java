// Stand-in for the Pangle (CSJ) open ad SDK with mediation: keeps the config it is started and updated with; serves no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.MediationManager;

public class TTAdSdk {
    private static TTAdConfig sConfig;
    private static TTAdManager sAdManager;
    private static final MediationManager MEDIATION_MANAGER = new MediationManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static synchronized void init(Context context, TTAdConfig config, InitCallback callback) {
        if (context == null || config == null || TextUtils.isEmpty(config.appId)) {
            callback.fail(4000, "appId is empty");
            return;
        }
        sConfig = config;
        sAdManager = new TTAdManager();
        callback.success();
    }

    /**
     * Null until init succeeded.
     */
    public static synchronized TTAdManager getAdManager() {
        return sAdManager;
    }

    /**
     * The config init was given, with the user data of later updates.
     */
    public static synchronized TTAdConfig getConfig() {
        return sConfig;
    }

    public static synchronized void updateAdConfig(TTAdConfig config) {
        if (sConfig != null && config != null && config.data != null) {
            sConfig.data = config.data;
        }
    }

    public static MediationManager getMediationManager() {
        return MEDIATION_MANAGER;
    }
}
