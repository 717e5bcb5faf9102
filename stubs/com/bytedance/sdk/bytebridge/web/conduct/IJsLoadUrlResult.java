// Stand-in for ByteBridge: told how delivering a JavaScript event to a web view went.
package com.bytedance.sdk.bytebridge.web.conduct;

public interface IJsLoadUrlResult {
    void loadUrlResult(int status, String value);
}
