// Stand-in for the Pangrowth reward SDK's ad config: holds its Builder's flags.
package com.bytedance.pangrowth.reward.api

class AdConfig private constructor(val isMediationSdk: Boolean, val useMediation: Boolean) {
    class Builder {
        private var mediationSdk = false
        private var mediation = false

        fun isMediationSdk(value: Boolean) = apply { mediationSdk = value }

        fun useMediation(value: Boolean) = apply { mediation = value }

        fun build() = AdConfig(mediationSdk, mediation)
    }
}
