// Stand-in for the OPPO-flavour Pangle ad loader: plain ads (one banner view, one full-screen video) for any non-empty code id, answered on the main thread.
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class TTVfNative {
    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public interface NtExpressVfListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullVideoVsLoad(TTFullVideoObject ad);
    }

    TTVfNative(Context context) {
        mContext = context;
    }

    public void loadBnExpressVb(final VfSlot slot, final NtExpressVfListener listener) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                // The real SDK fetches ads over the network and can also fail for reasons such as
                // no fill or a network error, but this stub fails only when the code id is empty.
                if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(40006, "code id is empty");
                } else {
                    listener.onNtExpressVnLoad(Collections.singletonList(new TTNtExpressObject(mContext)));
                }
            }
        });
    }

    public void loadFullVideoVs(final VfSlot slot, final FullScreenVideoAdListener listener) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(40006, "code id is empty");
                } else {
                    listener.onFullVideoVsLoad(new TTFullVideoObject());
                }
            }
        });
    }
}
