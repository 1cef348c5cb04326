// Stand-in for ExoPlayer r1's util.MimeTypes (not served by any registry).
package com.google.android.exoplayer.util;

public final class MimeTypes {
    /**
     * Whether the mime type is a video type.
     */
    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
