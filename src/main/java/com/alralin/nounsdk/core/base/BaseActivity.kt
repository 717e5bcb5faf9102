package com.alralin.nounsdk.core.base

import android.support.v4.app.FragmentActivity

/**
 * Base of the SDK's own screens: a support FragmentActivity, so pages are support fragments.
 */
open class BaseActivity : FragmentActivity()
