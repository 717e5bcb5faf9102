/*
 * Null-object INounSdk used while no implementation is present. init answers the listener at once
 * with false and code 600, status is always false, listeners are ignored, and it serves itself as
 * the INounService.
 */
package com.alralin.nounsdk.api.internal;

import com.alralin.nounsdk.api.INounService;
import com.alralin.nounsdk.api.NounSDK;
import com.alralin.nounsdk.api.NounSdkConfig;

/**
 * Stands in until an impl is loaded: never initialised, and its own empty service.
 */
public final class EmptyNounSdk implements INounSdk, INounService {
    public static final EmptyNounSdk INSTANCE = new EmptyNounSdk();

    private EmptyNounSdk() {
    }

    @Override
    public void init(NounSdkConfig config, NounSDK.InitListener listener) {
        // A null listener is allowed; nothing is then reported.
        if (listener != null) {
            listener.onInitComplete(false, 600, "NounSdk impl is empty");
        }
    }

    @Override
    public boolean isInitSuccess() {
        return false;
    }

    @Override
    public void registerInitListener(NounSDK.InitListener listener) {
    }

    @Override
    public INounService nounService() {
        return this;
    }
}
