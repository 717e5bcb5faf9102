// Stand-in for the Pangrowth reward SDK's red-packet button kinds.
package com.bytedance.pangrowth.reward;

public enum DpSDKClickType {
    DRAMA, VIDEO
}
