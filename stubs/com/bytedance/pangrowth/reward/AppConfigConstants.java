// Stand-in for the Pangrowth reward SDK's app config keys.
package com.bytedance.pangrowth.reward;

public class AppConfigConstants {
    public static final String DISABLE_PENDANT_IN_DP = "disable_pendant_in_dp";
}
