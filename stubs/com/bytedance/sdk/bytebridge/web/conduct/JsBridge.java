// Stand-in for ByteBridge: sends a named JavaScript event with its data to a page's web view.
package com.bytedance.sdk.bytebridge.web.conduct;

import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

public final class JsBridge {
    private static final int STATUS_SENT = 1;
    private static final int STATUS_FAILED = 0;

    private JsBridge() {
    }

    public static void sendEvent(String event, JSONObject data, WebView webView, IJsLoadUrlResult result) {
        String script = "window.dispatchEvent(new CustomEvent(" + JSONObject.quote(event)
                + ", {detail: " + data + "}));";
        Runnable send = () -> {
            try {
                webView.evaluateJavascript(script, null);
                if (result != null) result.loadUrlResult(STATUS_SENT, script);
            } catch (RuntimeException e) {
                if (result != null) result.loadUrlResult(STATUS_FAILED, String.valueOf(e));
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            send.run();
        } else {
            webView.post(send);
        }
    }
}
