// Stand-in for the open ad SDK's privacy controller.
package com.bytedance.sdk.openadsdk;

/**
 * Has only the phone-state switch, unlike the SDK's controller, which also has isCanUseLocation
 * and others.
 */
public abstract class TTCustomController {
    public boolean isCanUsePhoneState() {
        return true;
    }
}
