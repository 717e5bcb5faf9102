// Stand-in for the APM AppLog start config: the APM stand-in sends nothing, so nothing is kept.
package com.apm.applog;

import java.util.Map;

public class InitConfig {
    public InitConfig(String appId, String channel) {
    }

    public void setSilenceInBackground(boolean silence) {
    }

    public void putCommonHeader(Map<String, String> header) {
    }

    public void setDid(String did) {
    }

    public void setCustomLaunch(boolean customLaunch) {
    }
}
