/*
 * Adds lifecycle logging and a reflectively built logger on top of the MVP base fragment. The
 * logger is created in onAttach before the parent attach runs, and it is dropped in onDestroyView.
 * onCreateView lets the parent build the root view, then runs initData, initView, initListener and
 * createPresenter in that order, so the presenter exists only after views and listeners are set
 * up. Each stage logs the concrete class name under one shared tag.
 */
package com.android.ttcjpaysdk.base.framework.mvp

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.ttcjpaysdk.base.framework.FragmentLifecycleLogger
import com.android.ttcjpaysdk.base.mvp.base.MvpBaseFragment
import com.alralin.nounsdk.proguard.log.CJPayLogger
import com.alralin.nounsdk.proguard.logger.BaseLogger
import com.alralin.nounsdk.proguard.mvp.BaseModel
import com.alralin.nounsdk.proguard.mvp.BasePresenter
import com.alralin.nounsdk.proguard.mvp.BaseView
import java.lang.reflect.ParameterizedType
import java.util.HashMap

abstract class MvpBaseLoggerFragment<P : BasePresenter<out BaseModel, out BaseView>, L : BaseLogger> : MvpBaseFragment<P>(), FragmentLifecycleLogger {

    /**
     * Stays null when reflection cannot build an instance, so code that reads it must allow for
     * null.
     */
    private var logger: L? = null
    private var cache: HashMap<*, *>? = null
    private val logTag = "FragmentLifeCircle"

    override fun onAttach(activity: Activity) {
        logger = createLogger()
        super.onAttach(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        initData()
        // initData has already run by this point, but a missing root view throws before initView,
        // initListener or createPresenter run.
        if (rootView == null) {
            throw NullPointerException()
        } else {
            initView(rootView, savedInstanceState)
            initListener(rootView)
            createPresenter()
            CJPayLogger.info(logTag, javaClass.canonicalName + " onCreateView")
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.isViewCreated = true
        CJPayLogger.info(logTag, javaClass.canonicalName + " onViewCreated")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (logger != null) {
            logger = null
        }

        CJPayLogger.info(logTag, javaClass.canonicalName + " onDestroyView")
        clearViewCache()
    }

    // Instantiates the second type argument of the concrete subclass reflectively; null on any failure.
    private fun <T> createLogger(): T? {
        try {
            // genericSuperclass is only the direct superclass, so this works only when the
            // concrete class extends this one directly; index 1 is the L argument. If that
            // argument is itself parameterized, the cast yields null; if the class has no usable
            // no-arg constructor, newInstance throws and the catch returns null.
            var superClass = javaClass.genericSuperclass

            if (superClass != null) {
                if(superClass !is ParameterizedType) {
                    return null
                }
                return (superClass.actualTypeArguments[1] as? Class<T>)?.newInstance()
            }

        } catch (e: Exception ) {}

        return null
    }

    abstract fun createPresenter()

    override fun clearViewCache() {
        cache?.clear()
    }

}
