// Stand-in for the ByteDance token SDK's config builder (com.ss.android.token): the token stand-in needs none of its settings.
package com.ss.android.token;

import java.util.List;

public final class b_2 {
    public b_2 a(List<String> ids) {
        return this;
    }

    public b_2 a(boolean enable) {
        return this;
    }
}
