// Stand-in for the drama content SDK's MVP contract: a presenter attached to a view that gives its context.
package com.bytedance.sdk.dp.core.business.base;

import android.content.Context;

public interface BaseContract {
    interface BaseView {
        Context getContext();
    }

    interface BasePresenter<V extends BaseView> {
        void attach(V view);

        void detach();
    }
}
