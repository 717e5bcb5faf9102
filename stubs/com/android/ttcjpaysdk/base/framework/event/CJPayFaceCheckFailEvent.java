// Stand-in for the CJPay SDK's event: a face check failed.
package com.android.ttcjpaysdk.base.framework.event;

import com.alralin.nounsdk.proguard.event.PayEvent;

public class CJPayFaceCheckFailEvent extends PayEvent {
    private final boolean fromBullet;

    public CJPayFaceCheckFailEvent(boolean fromBullet) {
        this.fromBullet = fromBullet;
    }

    public boolean isFromBullet() {
        return fromBullet;
    }
}
