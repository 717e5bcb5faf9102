/*
 * The working INounSdk. init hands the config and listener to SdkInitializer.initSdk, while status
 * and listener registration go to NounSdkCore, so isInitSuccess reflects what that core records
 * rather than anything kept here. A single eager instance serves as its own INounService, as
 * EmptyNounSdk does.
 */
package com.alralin.nounsdk.core;

import com.alralin.nounsdk.api.INounService;
import com.alralin.nounsdk.api.NounSDK;
import com.alralin.nounsdk.api.NounSdkConfig;
import com.alralin.nounsdk.api.internal.INounSdk;
import com.alralin.nounsdk.proguard.bootstrap.NounSdkCore;
import com.alralin.nounsdk.proguard.bootstrap.SdkInitializer;

/**
 * The SDK behind the api layer, loaded by name (NounSdkInitHelper) from the aar or the plugin.
 */
public class NounSdkImpl implements INounSdk, INounService {
    private static final NounSdkImpl INSTANCE = new NounSdkImpl();

    public static NounSdkImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(NounSdkConfig config, NounSDK.InitListener listener) {
        SdkInitializer.INSTANCE.initSdk(config, listener);
    }

    @Override
    public boolean isInitSuccess() {
        return NounSdkCore.INSTANCE.isInitSuccess();
    }

    @Override
    public void registerInitListener(NounSDK.InitListener listener) {
        NounSdkCore.INSTANCE.registerInitListener(listener);
    }

    @Override
    public INounService nounService() {
        return this;
    }
}
