// Stand-in for the open ad SDK's ad loader; only its presence is probed.
package com.bytedance.sdk.openadsdk;

/**
 * Empty here, unlike the SDK's TTAdNative, which declares loads such as loadRewardVideoAd.
 */
public interface TTAdNative {
}
