// Stand-in for the OPPO-flavour Pangle SDK's entry.
package com.bykv.vk.openvk;

public class TTVfSdk {
    private static final TTVfManager MANAGER = new TTVfManager();

    public static TTVfManager getVfManager() {
        return MANAGER;
    }
}
