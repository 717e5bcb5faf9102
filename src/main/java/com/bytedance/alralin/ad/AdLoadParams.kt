package com.bytedance.alralin.ad

/**
 * What a loader may prepare for; no loader reads anything from it yet.
 */
class AdLoadParams
