// Stand-in for the XBridge SDK: what the web container hands a bridge method (its Activity, its WebView).
package com.bytedance.ies.xbridge;

import java.util.HashMap;
import java.util.Map;

public class XContextProviderFactory {
    private final Map<Class<?>, Object> instances = new HashMap<>();

    public <T> void registerHolder(Class<T> clazz, T instance) {
        instances.put(clazz, instance);
    }

    public <T> T provideInstance(Class<T> clazz) {
        return clazz.cast(instances.get(clazz));
    }
}
