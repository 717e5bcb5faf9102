// Stand-in for the CJPay SDK's base dialog fragment.
package com.android.ttcjpaysdk.base.framework

import android.support.v4.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {
    open fun clearFindViewCache() {}
}
