/*
 * Dialog-fragment counterpart of the MVP base that also builds a logger. On attach it instantiates
 * the presenter and logger named by the subclass's two type arguments and binds the presenter. On
 * view creation it registers an event observer when getSubscribedEvents is non-empty, and on view
 * destruction it releases the presenter, logger and observer. Each of these lifecycle steps also
 * logs the concrete class name under the DialogFragmentLifeCircle tag.
 */
package com.android.ttcjpaysdk.base.mvp.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.ttcjpaysdk.base.framework.BaseDialogFragment
import com.alralin.nounsdk.proguard.event.EventManager
import com.alralin.nounsdk.proguard.event.OnCJPayEventObserver
import com.alralin.nounsdk.proguard.event.PayEvent
import com.alralin.nounsdk.proguard.log.LogUtil
import com.alralin.nounsdk.proguard.logger.BaseLogger
import com.alralin.nounsdk.proguard.mvp.BasePresenter
import com.alralin.nounsdk.proguard.mvp.MvpModel
import com.alralin.nounsdk.proguard.mvp.MvpView
import java.lang.reflect.ParameterizedType
import java.util.HashMap

abstract class MvpBaseLoggerDialogFragment<P : BasePresenter<out MvpModel, out MvpView>, L : BaseLogger?> : BaseDialogFragment(), MvpView {

    private var presenter: P? = null
    private var logger: L? = null
    private val tag = "DialogFragmentLifeCircle"

    private lateinit var observer: OnCJPayEventObserver
    private var viewCache: HashMap<*, *>? = null

    override fun getContext(): Context? {
        return super.getContext()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        registerEventObserver()
        // canonicalName is null for anonymous or local subclasses, which then log as "null
        // onCreateView".
        LogUtil.log(tag, "${this::class.java.canonicalName} onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Presenter and logger come from type arguments 0 and 1 of the runtime class's generic
        // superclass; either is null when that superclass is not parameterized or its class cannot
        // be built with a no-argument constructor.
        presenter = createPresenter()
        logger = createLogger()
        (presenter as BasePresenter<MvpModel, MvpView>?)?.attachView(getMvpView(), this)
        LogUtil.log(tag, "${this::class.java.canonicalName} onAttach")
    }

    override fun onDestroyView() {
        if (presenter != null) {
            presenter?.detachView()
            presenter = null
        }
        if (logger != null) {
            logger = null
        }
        unregisterEventObserver()
        super.onDestroyView()
        LogUtil.log(tag, "${this::class.java.canonicalName} onDestroyView")
        clearFindViewCache()
    }

    protected abstract fun getMvpView(): MvpModel

    // Instantiates the class given as the first type argument of the concrete subclass.
    private fun <T> createPresenter(): T? {
        try {
            when (val type = javaClass.genericSuperclass){
                is ParameterizedType -> {
                    return (type.actualTypeArguments[0] as Class<T>).newInstance()
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    // Instantiates the class given as the second type argument of the concrete subclass.
    private fun <T> createLogger(): T? {
        try {
            when (val type = javaClass.genericSuperclass){
                is ParameterizedType -> {
                    // For class D : MvpBaseLoggerDialogFragment<PPresenter, PLogger>() this
                    // returns a new PLogger; a nullable argument such as PLogger? resolves to the
                    // same Class.
                    return (type.actualTypeArguments[1] as Class<T>).newInstance()
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    open fun handleEvent(event: PayEvent) {
    }

    open fun getSubscribedEvents(): Array<Class<out PayEvent>>? {
        return null
    }

    override fun clearFindViewCache() {
        viewCache?.clear()
    }

    private fun registerEventObserver() {
        observer = object : OnCJPayEventObserver {
            override fun onEvent(event: PayEvent) {
                handleEvent(event)
            }

            // The !! holds because the observer is registered only when getSubscribedEvents is
            // non-null and non-empty.
            override fun listEvents(): Array<Class<out PayEvent>> = getSubscribedEvents()!!
        }

        if (!getSubscribedEvents().isNullOrEmpty()) {
            EventManager.register(observer)
        }
    }

    private fun unregisterEventObserver() {
        // Uses the same test as registration, so getSubscribedEvents must answer the same way for
        // the whole view lifetime to keep register and unregister paired.
        if (!getSubscribedEvents().isNullOrEmpty()) {
            EventManager.unregister(observer)
        }
    }
}
