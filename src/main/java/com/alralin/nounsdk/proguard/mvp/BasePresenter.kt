/*
 * A presenter's model and view are null before attachView and after detachView, so subclasses must
 * check them before use.
 */
package com.alralin.nounsdk.proguard.mvp

/**
 * Holds its screen's model and view between attachView and detachView.
 */
open class BasePresenter<M : MvpModel, V : MvpView> {
    protected var model: M? = null
    protected var view: V? = null

    fun attachView(model: M, view: V) {
        this.model = model
        this.view = view
    }

    open fun detachView() {
        model = null
        view = null
    }
}
