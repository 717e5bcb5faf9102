package com.bytedance.alralin.ad

/**
 * Answers a feed ad request; no loader requests feed ads yet.
 */
interface FeedAdCallback
