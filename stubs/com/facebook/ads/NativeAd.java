// Stand-in for the Audience Network SDK's NativeAd (an ad service is not rebuilt here). A load is
// answered on the main thread: onAdLoaded for a placement id, onError for an empty one.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    listener.onError(NativeAd.this, new AdError(1001, "No fill"));
                } else {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }
}
