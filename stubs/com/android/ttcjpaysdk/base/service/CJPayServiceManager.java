// Stand-in for the CJPay SDK's service registry: the cashier's plug-in services by interface; none is registered unless a caller registers one.
package com.android.ttcjpaysdk.base.service;

import java.util.concurrent.ConcurrentHashMap;

public class CJPayServiceManager {
    private static final CJPayServiceManager INSTANCE = new CJPayServiceManager();
    private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static CJPayServiceManager getInstance() {
        return INSTANCE;
    }

    public <T> void registerIService(Class<T> clazz, T service) {
        if (service == null) {
            services.remove(clazz);
        } else {
            services.put(clazz, service);
        }
    }

    public <T> T getIService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }
}
