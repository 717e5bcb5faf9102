// Stand-in for the ByteDance token SDK (com.ss.android.token): keeps the session token a reply sends and puts it on later requests.
package com.ss.android.token;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class d {
    static final String TOKEN_HEADER = "X-Tt-Token";

    public interface a_2 {
        void a(Throwable throwable);
    }

    private static volatile String token;
    private static volatile b_2 config;

    private d() {
    }

    public static void a(Context context, b_2 builder) {
        config = builder;
    }

    /** The stand-in has no errors to report. */
    public static void a(a_2 listener) {
    }

    /** Clears the session token (logout). */
    public static void a() {
        token = null;
    }

    /** Headers for a request to url: the session token once a reply has given one. */
    public static Map<String, String> a(String url) {
        Map<String, String> headers = new HashMap<>();
        if (config != null && token != null) {
            headers.put(TOKEN_HEADER, token);
        }
        return headers;
    }

    /** Response headers of url: a new session token is kept. */
    public static void a(String url, List<c_2> headers) {
        if (headers == null) return;
        for (c_2 header : new ArrayList<>(headers)) {
            if (TOKEN_HEADER.equalsIgnoreCase(header.a) && header.b != null && !header.b.isEmpty()) {
                token = header.b;
            }
        }
    }
}
