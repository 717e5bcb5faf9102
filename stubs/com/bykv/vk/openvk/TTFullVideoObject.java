// Stand-in for the OPPO-flavour Pangle full-screen video: showing it plays nothing.
package com.bykv.vk.openvk;

import android.app.Activity;

public class TTFullVideoObject {
    public void showFullVideoVs(Activity activity) {
    }
}
