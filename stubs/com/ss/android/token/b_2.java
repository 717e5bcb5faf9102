// Stand-in for the ByteDance token SDK's config builder (com.ss.android.token).
package com.ss.android.token;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {
    final List<String> appIds = new ArrayList<>();
    boolean enabled;

    public b_2 a(List<String> ids) {
        appIds.addAll(ids);
        return this;
    }

    public b_2 a(boolean enable) {
        enabled = enable;
        return this;
    }
}
