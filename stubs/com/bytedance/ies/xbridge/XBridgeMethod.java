// Stand-in for the XBridge SDK: the contract of a JavaScript bridge method that a web page calls by name.
package com.bytedance.ies.xbridge;

import java.util.Map;

public interface XBridgeMethod {
    String getName();

    Access getAccess();

    void handle(XReadableMap params, Callback callback, XBridgePlatformType type);

    /** Receives the answer to the page: {code, msg, data}. */
    interface Callback {
        void invoke(Map<String, Object> result);
    }

    enum Access { PRIVATE, PUBLIC }
}
