// Stand-in for the Pangrowth reward SDK's red-packet hooks: by default a click does nothing and no schema is handled.
package com.bytedance.pangrowth.reward.api;

import android.content.Context;

import com.bytedance.pangrowth.reward.DpSDKClickType;

import java.util.Map;

public class AbsRedPackageFunc {
    public void clickDPButton(Context context, DpSDKClickType type, Map<String, String> extras) {
    }

    public void clickMicroAppButton(Context context, String openSchema) {
    }

    public boolean openSchema(Context context, String schema) {
        return false;
    }

    public IPangrowthPendantClickListener pendantClickListenerProvider() {
        return new IPangrowthPendantClickListener() {
        };
    }
}
