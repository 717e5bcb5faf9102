// Stand-in for the CJPay SDK's event that the cashier's pay time ran out.
package com.android.ttcjpaysdk.base.framework.event;

import com.alralin.nounsdk.proguard.event.PayEvent;

public class e extends PayEvent {
}
