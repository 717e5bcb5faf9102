// Stand-in for the reward SDK's page handle: the fragment a host puts in its own tab.
package com.bytedance.ug.sdk.luckycat.api.view

import android.support.v4.app.Fragment

interface ITaskTabFragment {
    val fragment: Fragment
}
