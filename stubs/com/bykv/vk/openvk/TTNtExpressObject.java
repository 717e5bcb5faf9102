// Stand-in for the OPPO-flavour Pangle express banner: a plain view whose close button asks the dislike callback.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTNtExpressObject {
    private final FrameLayout mView;
    private TTVfDislike.DislikeInteractionCallback mDislikeCallback;

    TTNtExpressObject(Context context) {
        mView = new FrameLayout(context);
        View close = new View(context);
        close.setContentDescription("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDislikeCallback != null) {
                    mDislikeCallback.onSelected(0, "close");
                }
            }
        });
        mView.addView(close, new FrameLayout.LayoutParams(48, 48));
    }

    public View getExpressNtView() {
        return mView;
    }

    /**
     * The activity is ignored and only the callback is kept; this stub never calls onCancel.
     */
    public void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback) {
        mDislikeCallback = callback;
    }
}
