// Stand-in for the reward SDK's pendant (floating reward widget) handle: the view to place on a page.
package com.bytedance.ug.sdk.luckycat.api.new_pendant

import android.view.View

interface IPendantView {
    val view: View
}
