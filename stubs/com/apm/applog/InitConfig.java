// Stand-in for the APM AppLog start config: holds what it is given.
package com.apm.applog;

import java.util.HashMap;
import java.util.Map;

public class InitConfig {
    public final String appId;
    public final String channel;
    public boolean silenceInBackground;
    public boolean customLaunch;
    public String did;
    public final Map<String, String> commonHeader = new HashMap<>();

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setSilenceInBackground(boolean silence) {
        silenceInBackground = silence;
    }

    public void putCommonHeader(Map<String, String> header) {
        commonHeader.putAll(header);
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setCustomLaunch(boolean customLaunch) {
        this.customLaunch = customLaunch;
    }
}
