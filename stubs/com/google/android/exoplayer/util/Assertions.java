// Stand-in for ExoPlayer r1's util.Assertions (not served by any registry).
package com.google.android.exoplayer.util;

public final class Assertions {
    /**
     * Throws IllegalStateException when the state does not hold.
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
