// Stand-in for the Pangrowth reward SDK's login kinds.
package com.bytedance.pangrowth.reward;

public enum PangrowthLoginType {
    WECHAT
}
