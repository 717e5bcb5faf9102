// Stand-in for the Pangrowth reward SDK's pendant click listener.
package com.bytedance.pangrowth.reward.api;

public interface IPangrowthPendantClickListener {
}
