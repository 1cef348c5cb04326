// Stand-in for ExoPlayer r1's util.i (MimeTypes; not served by any registry).
package com.google.android.exoplayer.util;

public final class i {
    /**
     * Whether the mime type is a video type.
     */
    public static boolean b(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
