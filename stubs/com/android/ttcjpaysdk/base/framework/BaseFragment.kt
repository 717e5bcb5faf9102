// Stand-in for the CJPay SDK's base fragment: inflates the subclass's layout and asks it to set up its views.
package com.android.ttcjpaysdk.base.framework

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : Fragment() {
    var isViewCreated: Boolean = false

    abstract fun getLayoutId(): Int

    open fun initData() {}

    abstract fun initView(contentView: View, savedInstanceState: Bundle?)

    open fun initListener(contentView: View) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }
}
