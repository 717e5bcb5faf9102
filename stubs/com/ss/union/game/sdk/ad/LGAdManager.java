// Stand-in for the Ohayoo LG game SDK's ad manager: holds the personal-ads switch.
package com.ss.union.game.sdk.ad;

public class LGAdManager {
    private static final MediationAdService SERVICE = new MediationAdService();

    public static MediationAdService getMediationAdService() {
        return SERVICE;
    }

    public static class MediationAdService {
        private boolean mPersonalAdsOn = true;

        public void configPersonalAdsSwitchIsOn(boolean on) {
            mPersonalAdsOn = on;
        }

        public boolean isPersonalAdsSwitchOn() {
            return mPersonalAdsOn;
        }
    }
}
