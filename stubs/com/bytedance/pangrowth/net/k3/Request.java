// Stand-in for the reward SDK's bundled HTTP client types (com.bytedance.pangrowth.net.k3): a request's url and headers.
package com.bytedance.pangrowth.net.k3;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    private final String url;
    private final Map<String, String> headers;

    public Request(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(headers));
    }

    public Url url() {
        return new Url(url);
    }

    public Map<String, String> headers() {
        return headers;
    }

    public Builder newBuilder() {
        return new Builder(url, headers);
    }

    public static final class Url {
        private final String value;

        Url(String value) {
            this.value = value;
        }

        public String a() {
            return value;
        }
    }

    public static final class Builder {
        private final String url;
        private final Map<String, String> headers;

        Builder(String url, Map<String, String> headers) {
            this.url = url;
            this.headers = new LinkedHashMap<>(headers);
        }

        /** Sets a header. */
        public Builder b(String name, String value) {
            // A null value is skipped without error, so any earlier value under that name stays.
            if (value != null) headers.put(name, value);
            return this;
        }

        public Request build() {
            return new Request(url, headers);
        }
    }
}
