/*
 * Requests an Audience Network native ad and, only once it has loaded, renders it as a 300 dp
 * template view inside the native_ad_container of the inflated ads_300 layout. Until onAdLoaded
 * runs, the container gets no child, so after an error it stays empty. The XML constructors start
 * this right away; the one-argument constructor does not call initView, so code that creates the
 * view directly must call it. The listener is the only link between the request made in initView
 * and the view that is later shown.
 */
package com.base.galaxy;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

public class NativeExpressViews extends RelativeLayout {
    private View view_ads;
    private Context mcontext;
    private LayoutInflater mInflater;
    LinearLayout nativeAdContainer;
    NativeAd nativeAd;
    View adView;

    public NativeExpressViews(Context context) {
        super(context);
        mcontext = context;
        mInflater = LayoutInflater.from(context);

    }

    public NativeExpressViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
        mInflater = LayoutInflater.from(context);
        initView(attrs);
    }

    public NativeExpressViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mcontext = context;
        mInflater = LayoutInflater.from(context);
        initView(attrs);

    }

    public void initView(AttributeSet attrs) {
        view_ads = mInflater.inflate(R.layout.ads_300, this, true);
        nativeAdContainer = (LinearLayout) view_ads.findViewById(R.id.native_ad_container);
        // getContext() returns the same context that the constructors store in mcontext.
        nativeAd = new NativeAd(getContext(), "YOUR_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The template gets a light grey background.
                NativeAdViewAttributes attribs = new NativeAdViewAttributes()
                        .setBackgroundColor(Color.parseColor("#dddddd"));
                // render needs the loaded nativeAd, so it runs here rather than in initView.
                adView = NativeAdView.render(getContext(), nativeAd, NativeAdView.Type.HEIGHT_300, attribs);
                // adView keeps only the most recent rendered view, and each successful load adds
                // one more child to the container.
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });

        // The request is asynchronous; the listener callbacks run later, after initView has
        // returned.
        nativeAd.loadAd();
    }
}
