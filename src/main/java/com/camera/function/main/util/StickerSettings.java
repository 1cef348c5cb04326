package com.camera.function.main.util;

import android.app.Activity;

/**
 * Which server the sticker pack downloads use.
 */
public final class StickerSettings {
    /**
     * Whether the pack addresses in use are the primary ones rather than the backups.
     */
    public static boolean primaryServer = true;
    /**
     * Set when a download failed or was slow, so the next one goes to the other server.
     */
    public static boolean canRetry;
    public static String serverUrl;

    /**
     * The pack addresses are used as they are: nothing is decoded here.
     */
    public static String decodeUrl(String url) {
        return url;
    }

    /**
     * Called when the sticker panel opens: after a failed or slow download the other server
     * becomes the one in use.
     */
    public static void update(Activity activity) {
        if (canRetry) {
            primaryServer = !primaryServer;
            canRetry = false;
        }
    }
}
