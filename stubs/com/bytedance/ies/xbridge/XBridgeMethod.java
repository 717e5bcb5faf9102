// Stand-in for the XBridge SDK: the contract of a JavaScript bridge method that a web page calls by name.
package com.bytedance.ies.xbridge;

import java.util.Map;

public abstract class XBridgeMethod {
    public abstract String getName();

    public abstract Access getAccess();

    public abstract void handle(XReadableMap params, Callback callback, XBridgePlatformType type);

    /** Receives the answer to the page: {code, msg, data}. */
    public interface Callback {
        void invoke(Map<String, Object> result);
    }

    public enum Access { PRIVATE, PUBLIC }
}
