// Stand-in for the Pangrowth reward SDK's app config: the host's event tag and extra switches.
package com.bytedance.pangrowth.reward;

import java.util.Map;

public abstract class IAppConfig {
    public abstract String getEventTag();

    public abstract Map<String, Object> getExtraConfig();
}
