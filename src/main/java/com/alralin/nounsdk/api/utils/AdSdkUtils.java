/*
 * Queries about the ad SDK in use, built on AdTypeUtils.getAdType.
 */
package com.alralin.nounsdk.api.utils;

public class AdSdkUtils {
    public static boolean isAdSdkExist() {
        return AdTypeUtils.getAdType() != AdSdkType.NONE;
    }

    public static boolean isOppo() {
        return AdTypeUtils.getAdType() == AdSdkType.OPPO;
    }

    /**
     * The ad SDK in use can deliver plugins when it has its plugin listener type.
     */
    public static boolean isPluginSdk() {
        try {
            // The OPPO type looks under its own package name, and every other type, NONE included,
            // looks under the default one. Only the class's presence is tested.
            Class.forName(isOppo() ? "com.bykv.vk.openvk.TTPluginListener" : "com.bytedance.sdk.openadsdk.TTPluginListener");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
