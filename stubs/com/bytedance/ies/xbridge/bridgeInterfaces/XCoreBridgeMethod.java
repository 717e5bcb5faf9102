// Stand-in for the XBridge SDK: base of the bridge methods, answering the page through its Callback.
package com.bytedance.ies.xbridge.bridgeInterfaces;

import com.bytedance.ies.xbridge.XBridgeMethod;
import com.bytedance.ies.xbridge.XContextProviderFactory;

import java.util.HashMap;
import java.util.Map;

public abstract class XCoreBridgeMethod implements XBridgeMethod {
    private XContextProviderFactory contextProviderFactory;

    public XContextProviderFactory getContextProviderFactory() {
        return contextProviderFactory;
    }

    public void setContextProviderFactory(XContextProviderFactory factory) {
        this.contextProviderFactory = factory;
    }

    @Override
    public Access getAccess() {
        return Access.PRIVATE;
    }

    public void onSuccess(Callback callback, Map<String, Object> data, String msg) {
        callback.invoke(result(1, msg, data));
    }

    public void onSuccess(Callback callback, Map<String, Object> data) {
        onSuccess(callback, data, "");
    }

    public void onFailure(Callback callback, int code, String msg, Map<String, Object> data) {
        callback.invoke(result(code, msg, data));
    }

    public void onFailure(Callback callback, int code, String msg) {
        onFailure(callback, code, msg, new HashMap<>());
    }

    private static Map<String, Object> result(int code, String msg, Map<String, Object> data) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }
}
