// Stand-in for the reward SDK's bundled HTTP client types (com.bytedance.pangrowth.net.k3): reply headers by index.
package com.bytedance.pangrowth.net.k3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Headers {
    private final List<String[]> pairs = new ArrayList<>();

    /** From HttpURLConnection.getHeaderFields(); the status line's null key is left out. */
    public Headers(Map<String, List<String>> fields) {
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            if (e.getKey() == null) continue;
            for (String v : e.getValue()) pairs.add(new String[]{e.getKey(), v});
        }
    }

    public int size() {
        return pairs.size();
    }

    public String name(int i) {
        return pairs.get(i)[0];
    }

    public String value(int i) {
        return pairs.get(i)[1];
    }
}
