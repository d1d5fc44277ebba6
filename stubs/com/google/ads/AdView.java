// Stand-in for the ad service's banner view (the ad service is not rebuilt here); see README.md.
// It has no ads to give: every request fails with NO_FILL, reported on the main thread.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
