// Stand-in for the drama content SDK's presenter base: keeps the attached view in mView until detach.
package com.bytedance.sdk.dp.core.business.base;

public abstract class PresenterAbstract<V extends BaseContract.BaseView> implements BaseContract.BasePresenter<V> {
    protected V mView;

    @Override
    public void attach(V view) {
        mView = view;
    }

    @Override
    public void detach() {
        mView = null;
    }
}
