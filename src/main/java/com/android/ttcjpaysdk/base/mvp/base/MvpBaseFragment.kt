/*
 * Base fragment for MVP screens that ties a presenter and an event observer to the fragment
 * lifecycle. On attach it builds the presenter named by the subclass's type argument and binds it
 * to getMvpView() and this fragment. On view creation it registers an observer, and on view
 * destruction it detaches the presenter, unregisters the observer and clears the view cache.
 * Subclasses opt into events by returning a non-empty array from getSubscribedEvents and receive
 * them in handleEvent.
 */
package com.android.ttcjpaysdk.base.mvp.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.ttcjpaysdk.base.framework.BaseFragment
import com.alralin.nounsdk.proguard.event.EventManager
import com.alralin.nounsdk.proguard.event.OnCJPayEventObserver
import com.alralin.nounsdk.proguard.event.PayEvent
import com.alralin.nounsdk.proguard.mvp.BasePresenter
import com.alralin.nounsdk.proguard.mvp.MvpModel
import com.alralin.nounsdk.proguard.mvp.MvpView
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.HashMap

abstract class MvpBaseFragment<P: BasePresenter<out MvpModel, out MvpView>> : BaseFragment(), MvpView {
    private var presenter: P? = null
    private var viewCache: HashMap<*, *>? = null
    private lateinit var observer: OnCJPayEventObserver

    override fun getContext(): Context? = this.activity

    protected abstract fun getMvpView(): MvpModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        registerEventObserver()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    open override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val newPresenter = createPresenter<BasePresenter<MvpModel, MvpView>>()
        // When createPresenter returns null, presenter stays null and attachView is not called.
        presenter = newPresenter as P?
        newPresenter?.attachView(getMvpView(), this)
    }

    protected fun getPresenter(): P? {
        return presenter
    }

    open override fun onDestroyView() {
        if (this.presenter != null) {
            this.presenter!!.detachView()
            // Nulling the field after detachView keeps getPresenter from returning a detached
            // presenter until the next onAttach.
            this.presenter = null
        }
        unregisterEventObserver()
        super.onDestroyView()
        clearViewCache()
    }

    // Instantiates the class given as the first type argument of the concrete subclass.
    private fun <T> createPresenter(): T? {
        try {
            // genericSuperclass comes from the runtime class, so class PayFragment :
            // MvpBaseFragment<PayPresenter>() yields PayPresenter, which needs a public
            // no-argument constructor; a subclass of PayFragment sees a plain Class here and gets
            // null.
            val type: Type? = javaClass.genericSuperclass
            if (type is ParameterizedType) {
                return (type.actualTypeArguments[0] as Class<T>).newInstance()
            }
        } catch (error: Exception) {
            return null
        }
        return null
    }

    open fun handleEvent(event: PayEvent) {
    }

    open fun getSubscribedEvents(): Array<Class<out PayEvent>>? {
        return null
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    private fun registerEventObserver() {
        observer = object: OnCJPayEventObserver {
            open override fun onEvent(event: PayEvent) {
                handleEvent(event)
            }

            open override fun listEvents(): Array<Class<out PayEvent>> {
                // The !! relies on the observer being registered only when getSubscribedEvents is
                // non-null and non-empty.
                return getSubscribedEvents()!!
            }
        }

        val subscribedEvents = getSubscribedEvents()
        if (subscribedEvents != null && !subscribedEvents.isEmpty()) {
            EventManager.register(observer)
        }
    }

    private fun unregisterEventObserver() {
        val subscribedEvents = getSubscribedEvents()
        // getSubscribedEvents must give the same answer here as at registration so that register
        // and unregister stay paired.
        if (subscribedEvents != null && !subscribedEvents.isEmpty()) {
            EventManager.unregister(observer)
        }
    }
}
