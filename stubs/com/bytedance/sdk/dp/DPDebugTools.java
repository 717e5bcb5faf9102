// Stand-in for the drama content SDK's debug switches.
package com.bytedance.sdk.dp;

public class DPDebugTools {
    public static boolean sApplogPrint = false;

    public static void setApplogPrint(boolean print) {
        sApplogPrint = print;
    }
}
