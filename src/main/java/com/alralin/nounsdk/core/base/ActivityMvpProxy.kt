/*
 * Base for screens bound to one presenter. onCreate applies initWindow before setting the content,
 * so window features can still be requested. getLayoutId may return an Int resource or a View; any
 * other value leaves the screen with no content view.
 */
package com.alralin.nounsdk.core.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.Window
import com.bytedance.sdk.dp.core.business.base.BaseContract

/**
 * An activity that is the view of one presenter. The presenter is created and attached on first
 * use, not in onCreate, so a subclass can take its inputs first (NounDramaDetailActivity takes its
 * pending config); it is detached in onDestroy.
 */
abstract class ActivityMvpProxy : BaseActivity(), BaseContract.BaseView {
    /**
     * The lazy is kept as its own field so onDestroy can ask isInitialized and avoid creating a
     * presenter just to detach it.
     */
    private val presenterHolder = lazy {
        @Suppress("UNCHECKED_CAST")
        (createPresenter() as BaseContract.BasePresenter<BaseContract.BaseView>?)?.also { it.attach(this) }
    }
    val presenter: BaseContract.BasePresenter<*>? by presenterHolder

    protected abstract fun createPresenter(): BaseContract.BasePresenter<*>?

    /** A layout resource id or a View. */
    abstract fun getLayoutId(): Any

    open fun initWindow(window: Window?) {}

    open fun initData() {}

    open fun showError() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow(window)
        when (val layout = getLayoutId()) {
            is Int -> setContentView(layout)
            is View -> setContentView(layout)
        }
    }

    fun replaceFragment(containerId: Int, fragment: Fragment) {
        // commitAllowingStateLoss lets the replace run even after state was saved, at the cost of
        // that change being lost if the activity is restored.
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (presenterHolder.isInitialized()) presenter?.detach()
    }
}
