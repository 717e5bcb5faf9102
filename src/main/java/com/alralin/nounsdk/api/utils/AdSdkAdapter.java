/*
 * Returns the ad manager only when AdManagerAdpater.check() passes, so callers must handle null.
 */
package com.alralin.nounsdk.api.utils;

public class AdSdkAdapter {
    /**
     * Null while no ad SDK is present or its manager is not ready (before the ad SDK's init).
     */
    public static AdManagerAdpater getAdManager() {
        return AdManagerAdpater.check() ? AdManagerAdpater.getInstance() : null;
    }
}
