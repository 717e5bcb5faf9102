// Stand-in for the reward SDK's level pendant marker.
package com.bytedance.ug.sdk.luckycat.api.new_pendant

interface ILevelPendantView : IPendantView
