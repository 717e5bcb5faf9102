// Stand-in for the reward SDK's exposure view handle (nothing is exposed by the stand-in).
package com.bytedance.ug.sdk.luckycat.api.view

interface IExposeView
