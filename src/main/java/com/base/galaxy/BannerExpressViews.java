/*
 * Fills this RelativeLayout with the ads_300 layout, puts an Audience Network banner 50 dp high
 * into its native_ad_container and starts loading it. The two XML constructors run initView at
 * once. The one-argument constructor only stores the context and inflater, so code that builds the
 * view directly must call initView itself before anything appears. All listener callbacks are
 * empty, so errors, clicks and impressions cause nothing here.
 */
package com.base.galaxy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class BannerExpressViews extends RelativeLayout {
    private View view_ads;
    private Context mcontext;
    private LayoutInflater mInflater;
    LinearLayout nativeAdContainer;
    AdView adViews;

    public BannerExpressViews(Context context) {
        super(context);
        mcontext = context;
        mInflater = LayoutInflater.from(context);

    }

    public BannerExpressViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
        mInflater = LayoutInflater.from(context);
        initView(attrs);
    }

    public BannerExpressViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mcontext = context;
        mInflater = LayoutInflater.from(context);
        initView(attrs);

    }

    public void initView(AttributeSet attrs) {
        // With attachToRoot true the layout becomes a child of this view and the call returns this
        // view, so the lookup below searches the whole view.
        view_ads = mInflater.inflate(R.layout.ads_300, this, true);
        nativeAdContainer = (LinearLayout) view_ads.findViewById(R.id.native_ad_container);
        // The banner is added to the container before loading, so it fills in place once an ad
        // arrives.
        adViews = new AdView(mcontext, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        nativeAdContainer.addView(adViews);
        adViews.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Loading runs in the background and reports to the listener above; each further call to
        // initView adds another banner and another request.
        adViews.loadAd();
    }
}
