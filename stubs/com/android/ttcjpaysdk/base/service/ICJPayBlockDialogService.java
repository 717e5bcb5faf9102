// Stand-in for the CJPay SDK's cashier block dialog (shown when the pay time runs out).
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;

public interface ICJPayBlockDialogService {
    void showBlockDialog(Activity activity, boolean cancelable, Object extra);
}
