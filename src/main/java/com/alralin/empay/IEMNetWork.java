/*
 * Transport the host injects through EMPayConfig.onNetWorkInject; both methods take params and
 * headers as string maps and answer through IEMNetCallback.
 */
package com.alralin.empay;

import java.util.Map;

/**
 * The network the host injects; each request answers its callback once with the parsed reply.
 */
public interface IEMNetWork {

    void execPost(String url, Map<String, String> params, Map<String, String> headers, IEMNetCallback callback);

    void execGet(String url, Map<String, String> params, Map<String, String> headers, IEMNetCallback callback);
}
