// Stand-in for the CJPay SDK's event: face data was confirmed after a face check.
package com.android.ttcjpaysdk.base.framework.event;

import com.alralin.nounsdk.proguard.event.PayEvent;

public class CJPayConfirmAfterGetFaceDataEvent extends PayEvent {
    private final boolean fromBullet;

    public CJPayConfirmAfterGetFaceDataEvent(boolean fromBullet) {
        this.fromBullet = fromBullet;
    }

    public boolean isFromBullet() {
        return fromBullet;
    }
}
