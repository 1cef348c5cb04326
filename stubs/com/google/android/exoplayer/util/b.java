// Stand-in for ExoPlayer r1's util.b (Assertions; not served by any registry).
package com.google.android.exoplayer.util;

public final class b {
    /**
     * Throws IllegalStateException when the state does not hold.
     */
    public static void b(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
