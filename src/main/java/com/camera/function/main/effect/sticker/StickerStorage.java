package com.camera.function.main.effect.sticker;

import com.camera.function.main.ui.CameraApplication;

/**
 * Where downloaded sticker packs are unpacked, one folder each.
 */
public final class StickerStorage {
    public static String getRootDir() {
        return CameraApplication.getAppContext().getExternalFilesDir("sticker").getAbsolutePath();
    }
}
