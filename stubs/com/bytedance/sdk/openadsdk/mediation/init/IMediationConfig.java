// Stand-in for the open ad SDK's mediation config.
package com.bytedance.sdk.openadsdk.mediation.init;

import org.json.JSONObject;

import java.util.Map;

public interface IMediationConfig {
    String getPublisherDid();

    boolean isWxInstalled();

    boolean isSupportH265();

    boolean isSupportSplashZoomout();

    boolean getHttps();

    boolean isOpenAdnTest();

    JSONObject getCustomLocalConfig();

    MediationConfigUserInfoForSegment getMediationConfigUserInfoForSegment();

    String wxAppId();

    String getOpensdkVer();

    Map<String, Object> getLocalExtra();
}
