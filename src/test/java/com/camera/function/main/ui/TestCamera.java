package com.camera.function.main.ui;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's camera with the parameters a test gives every camera that opens (Robolectric keeps
 * a camera's parameters from one opening to the next within a test), and the JPEG its pictures
 * hand over (Robolectric's own is empty).
 */
@Implements(Camera.class)
public class TestCamera extends ShadowCamera {
    static final Map<String, String> values = new HashMap<>();
    static byte[] picture;

    private boolean given;

    @Override
    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (!given) {
            given = true;
            for (Map.Entry<String, String> value : values.entrySet()) {
                parameters.set(value.getKey(), value.getValue());
            }
        }
        return parameters;
    }

    @Override
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, (data, camera) -> jpeg.onPictureTaken(picture, camera));
    }
}
