// Stand-in for the CJPay SDK's x-bridge callback: the answer a bridge method gives its page.
package com.android.ttcjpaysdk.ttcjpayapi;

import java.util.Map;

public interface ICJPayXBridgeCallback {
    void success(Map<String, Object> data);

    void fail(Map<String, Object> data);
}
