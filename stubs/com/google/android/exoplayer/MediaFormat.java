// Stand-in for ExoPlayer r1's MediaFormat (not served by any registry): a track's mime type and
// picture size.
package com.google.android.exoplayer;

public final class MediaFormat {
    public final String mimeType;
    public final int width;
    public final int height;

    public MediaFormat(String mimeType, int width, int height) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    /**
     * A copy whose width and height are capped to maxWidth and maxHeight; -1 leaves a side as is.
     */
    public MediaFormat copyWithMaxVideoDimensions(int maxWidth, int maxHeight) {
        return new MediaFormat(mimeType, maxWidth == -1 ? width : Math.min(width, maxWidth),
                maxHeight == -1 ? height : Math.min(height, maxHeight));
    }
}
