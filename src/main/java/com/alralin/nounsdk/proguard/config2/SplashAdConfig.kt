package com.alralin.nounsdk.proguard.config2

/**
 * splash_ad_config of AdConfigList; nothing reads its fields.
 */
class SplashAdConfig
