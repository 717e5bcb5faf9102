// Stand-in for the reward SDK's wallet pendant marker.
package com.bytedance.ug.sdk.luckycat.api.new_pendant

interface IWalletPendantView : IPendantView
