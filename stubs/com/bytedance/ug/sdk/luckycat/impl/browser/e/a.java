// Stand-in for the reward SDK's web-page preloader (the obfuscated name the project calls): nothing is rendered, so nothing is preloaded.
package com.bytedance.ug.sdk.luckycat.impl.browser.e;

public class a {
    public static void a(String url) {
    }
}
