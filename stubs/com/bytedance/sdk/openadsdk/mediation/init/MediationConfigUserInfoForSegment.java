// Stand-in for the open ad SDK's mediation segment info.
package com.bytedance.sdk.openadsdk.mediation.init;

public class MediationConfigUserInfoForSegment {
}
