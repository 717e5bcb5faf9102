// Stand-in for the open ad SDK's mediation manager: holds the publisher did.
package com.bytedance.sdk.openadsdk.mediation;

public class MediationManager {
    private String mPublisherDid;

    public void setPulisherDid(String did) {
        mPublisherDid = did;
    }

    public String getPublisherDid() {
        return mPublisherDid;
    }
}
