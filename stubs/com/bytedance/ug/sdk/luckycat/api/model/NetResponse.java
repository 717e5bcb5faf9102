// Stand-in for the reward SDK's HTTP reply type: status code, body, headers and transport message.
package com.bytedance.ug.sdk.luckycat.api.model;

import java.util.Map;

public class NetResponse {
    private final int code;
    private final String content;
    private final Map<String, String> headers;
    private final String msg;

    public NetResponse(int code, String content, Map<String, String> headers, String msg) {
        this.code = code;
        this.content = content == null ? "" : content;
        this.headers = headers;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMsg() {
        return msg;
    }
}
