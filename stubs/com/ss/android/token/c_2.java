// Stand-in for the ByteDance token SDK's header pair (com.ss.android.token).
package com.ss.android.token;

public final class c_2 {
    final String a;
    final String b;

    public c_2(String name, String value) {
        a = name;
        b = value;
    }
}
