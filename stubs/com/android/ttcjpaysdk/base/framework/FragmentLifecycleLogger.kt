// Stand-in for the CJPay SDK's fragment lifecycle logging contract.
package com.android.ttcjpaysdk.base.framework

interface FragmentLifecycleLogger {
    fun clearViewCache()
}
