// Stand-in for the reward SDK's base activity of its dialogs and pages.
package com.bytedance.ug.sdk.luckycat.impl.act

import android.app.Activity

open class BaseActivity : Activity()
