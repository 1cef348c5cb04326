package com.camera.function.main.glessential;

/**
 * Names the aspect ratio of a size.
 */
public final class AspectRatioUtils {
    /**
     * The ratio in lowest terms: 4000 x 3000 gives "4:3", 1920 x 1080 "16:9".
     */
    public static String getRatioLabel(int width, int height) {
        int a = width;
        int b = height;
        while (b != 0) {
            int r = a % b;
            a = b;
            b = r;
        }
        return width / a + ":" + height / a;
    }
}
