// Stand-in for the CJPay SDK's settings: no settings and not a VIP unless a caller sets them.
package com.android.ttcjpaysdk.base.settings;

public class CJPaySettingsManager {
    private static final CJPaySettingsManager INSTANCE = new CJPaySettingsManager();
    private volatile Object settingsData;
    private volatile boolean vip;

    public static CJPaySettingsManager getInstance() {
        return INSTANCE;
    }

    public Object getSettingsData() { return settingsData; }
    public void setSettingsData(Object data) { settingsData = data; }
    public boolean isVip() { return vip; }
    public void setVip(boolean vip) { this.vip = vip; }
}
