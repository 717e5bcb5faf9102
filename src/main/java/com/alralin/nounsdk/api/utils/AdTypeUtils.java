package com.alralin.nounsdk.api.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class AdTypeUtils {
    private static final String TAG = "AdTypeUtils";

    /**
     * NONE doubles as "not yet checked", so when no SDK is found, detection reruns on every call.
     */
    private static AdSdkType adSdkType = AdSdkType.NONE;

    public static AdSdkType getAdType() {
        // The cached value is read and written without locking.
        if (AdSdkType.NONE == adSdkType) {
            adSdkType = checkAdSdkType();
        }
        return adSdkType;
    }

    /**
     * check AD sdk is pangle mediation sdk or Pangle Sdk.
     * The mediation sdk is checked first, then the ohayoo sdk,
     * and then the normal ad sdk (open api and oppo api)
     */
    private static AdSdkType checkAdSdkType() {
        // mediation sdk has useMediation method
        try {
            // The Builder class alone does not identify mediation; only a declared useMediation
            // method does.
            Class<?> builder = Class.forName("com.bytedance.sdk.openadsdk.TTAdConfig$Builder");
            Method[] methods = builder.getDeclaredMethods();
            for (Method method : methods) {
                if (method.getName().equals("useMediation")) {
                    return AdSdkType.MEDIATION;
                }
            }
        } catch (ClassNotFoundException e) {
            // Only ClassNotFoundException is caught; any other reflection error propagates to the
            // caller.
            Log.d(TAG, "do not use mediation sdk");
        }

        // ohayoo game sdk
        try {
            // The first match wins, so a build carrying several SDKs reports the earliest in this
            // order.
            Class.forName("com.ss.union.game.sdk.core.LGSDKCore");
            return AdSdkType.OHAYOO;
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "do not use ohayoo sdk");
        }

        // pangle open api sdk
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            return AdSdkType.OPEN;
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "do not use open ad sdk");
        }

        // pangle oppo api sdk
        try {
            Class.forName("com.bykv.vk.openvk.TTVfNative");
            return AdSdkType.OPPO;
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "do not use oppo ad sdk");
        }
        return AdSdkType.NONE;
    }

}
