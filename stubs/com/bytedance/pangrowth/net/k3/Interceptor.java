// Stand-in for the reward SDK's bundled HTTP client types (com.bytedance.pangrowth.net.k3): an interceptor chain.
package com.bytedance.pangrowth.net.k3;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
