// Stand-in for the Audience Network SDK's NativeAdViewAttributes: how a rendered native ad looks.
package com.facebook.ads;

public class NativeAdViewAttributes {
    int backgroundColor;

    public NativeAdViewAttributes setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }
}
