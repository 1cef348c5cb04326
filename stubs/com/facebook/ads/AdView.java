// Stand-in for the Audience Network SDK's banner AdView (an ad service is not rebuilt here). A load
// is answered on the main thread: a placement id fills the view with a plain placeholder banner of
// the size's height; an empty one fails with onError.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    listener.onError(AdView.this, new AdError(1001, "No fill"));
                    return;
                }
                setText("Ad");
                setGravity(Gravity.CENTER);
                setTextColor(Color.BLACK);
                setBackgroundColor(Color.LTGRAY);
                setHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
                listener.onAdLoaded(AdView.this);
            }
        });
    }
}
