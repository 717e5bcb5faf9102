package com.alralin.nounsdk.api.utils;

import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfSdk;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Pangle 广告管理器适配器类，用于管理和注册广告插件。
 */
public class AdManagerAdpater {

    /**
     * 获取当前的 AdManagerAdpater 实例。
     * @return AdManagerAdpater 的一个新实例。
     */
    public static AdManagerAdpater getInstance() {
        // No state is kept, so each call returns a fresh, interchangeable adapter.
        return new AdManagerAdpater();
    }

    /**
     * 检查广告 SDK 是否存在以及广告管理器是否已正确初始化。
     * @return 如果广告管理器可用，则返回 true，否则返回 false。
     */
    public static boolean check() {
        // The SDK presence check comes first so neither SDK class is referenced when the ad SDK is
        // absent.
        if (!AdSdkUtils.isAdSdkExist()) {
            return false;
        }
        boolean result = false;
        if (AdSdkUtils.isOppo()) {
            result = TTVfSdk.getVfManager() != null;
        } else {
            result = TTAdSdk.getAdManager() != null;
        }
        return result;
    }

    /**
     * 注册广告插件监听器。这个方法会根据广告 SDK 的类型（OPPO或其他），向相应的平台注册一个插件监听器。
     * @param pluginListener 插件监听器实例。
     * @return 注册成功则返回 true，失败则返回 false。
     */
    public boolean register(IPluginListener pluginListener) {
        boolean result = false;
        // Outside the plugin SDK nothing is registered and false is returned.
        if (AdSdkUtils.isPluginSdk()) {
            if (AdSdkUtils.isOppo()) {
                result = registerOppo(pluginListener);
            } else {
                result = registerOpen(pluginListener);
            }
        }
        return result;
    }

    /**
     * 针对 OPPO 平台注册广告插件监听器。
     * @param pluginListener 插件监听器实例。
     * @return 注册成功则返回 true，失败则返回 false。
     */
    private boolean registerOppo(IPluginListener pluginListener) {
        boolean result = false;
        TTVfManager manager = TTVfSdk.getVfManager();
        // True only means a manager was found. The shared singleton's delegate is overwritten, so
        // the last registered listener receives all callbacks.
        if (manager != null) {
            result = true;
            OppoPluginListener.INSTANCE.setPluginListener(pluginListener);
            manager.register(OppoPluginListener.INSTANCE);
        }
        return result;
    }

    /**
     * 针对非 OPPO 平台注册广告插件监听器。
     * @param pluginListener 插件监听器实例。
     * @return 注册成功则返回 true，失败则返回 false。
     */
    private boolean registerOpen(IPluginListener pluginListener) {
        boolean result = false;
        TTAdManager manager = TTAdSdk.getAdManager();
        // As with the OPPO path, the singleton delegate is replaced before registering, so the
        // most recent listener wins.
        if (manager != null) {
            result = true;
            OpenPluginListener.INSTANCE.setPluginListener(pluginListener);
            manager.register(OpenPluginListener.INSTANCE);
        }
        return result;
    }
}
