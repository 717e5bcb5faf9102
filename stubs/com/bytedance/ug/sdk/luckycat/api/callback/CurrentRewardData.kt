// Stand-in for the reward SDK's wallet snapshot: gold, cash in fen (rmb) and the user's level.
package com.bytedance.ug.sdk.luckycat.api.callback

data class CurrentRewardData(val gold: Int, val rmb: Int, val userLevel: UserLevel?)
