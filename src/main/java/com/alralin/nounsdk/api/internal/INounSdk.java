/*
 * Contract shared by NounSdkImpl and EmptyNounSdk, so callers can use either the same way.
 */
package com.alralin.nounsdk.api.internal;

import com.alralin.nounsdk.api.INounService;
import com.alralin.nounsdk.api.NounSDK;
import com.alralin.nounsdk.api.NounSdkConfig;

public interface INounSdk {
    void init(NounSdkConfig config, NounSDK.InitListener listener);

    boolean isInitSuccess();

    void registerInitListener(NounSDK.InitListener listener);

    INounService nounService();
}
