// Stand-in for the reward SDK's bundled HTTP client types (com.bytedance.pangrowth.net.k3): a reply's code, headers and body.
package com.bytedance.pangrowth.net.k3;

public final class Response {
    private final int code;
    private final Headers headers;
    private final String body;

    public Response(int code, Headers headers, String body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public Headers headers() {
        return headers;
    }

    public String body() {
        return body;
    }
}
