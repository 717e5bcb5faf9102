// Stand-in for the drama content SDK's widget handle.
package com.bytedance.sdk.dp

import android.support.v4.app.Fragment

interface IDPWidget {
    val fragment: Fragment

    val currentDramaIndex: Int
        get() = 0

    fun openMoreDialog() {}

    fun destroy() {}
}
