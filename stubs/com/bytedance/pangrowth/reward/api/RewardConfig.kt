// Stand-in for the Pangrowth reward SDK's start config: the red-packet and ad configs.
package com.bytedance.pangrowth.reward.api

class RewardConfig {
    var redConfig: RedConfig? = null
    var adConfig: AdConfig? = null
}
