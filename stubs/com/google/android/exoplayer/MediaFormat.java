// Stand-in for ExoPlayer r1's MediaFormat (not served by any registry): a track's mime type (b_3)
// and picture size.
package com.google.android.exoplayer;

public final class MediaFormat {
    public final String b_3;
    public final int width;
    public final int height;

    public MediaFormat(String mimeType, int width, int height) {
        this.b_3 = mimeType;
        this.width = width;
        this.height = height;
    }

    /**
     * A copy whose width and height are capped to maxWidth and maxHeight; -1 leaves a side as is.
     */
    public MediaFormat a(int maxWidth, int maxHeight) {
        return new MediaFormat(b_3, maxWidth == -1 ? width : Math.min(width, maxWidth),
                maxHeight == -1 ? height : Math.min(height, maxHeight));
    }
}
