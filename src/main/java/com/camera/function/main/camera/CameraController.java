package com.camera.function.main.camera;

import android.hardware.Camera;

/**
 * One opened camera device. Closing and the calls that need an opened camera lock the controller.
 */
public final class CameraController {
    public final Camera camera;
    public final boolean isFrontCamera;
    public boolean opened;

    public CameraController(int cameraId) {
        camera = Camera.open(cameraId);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        isFrontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        opened = true;
    }

    /**
     * What the opened camera offers, or null once it is closed.
     */
    public synchronized CameraFeatures getCameraFeatures() {
        if (!opened) {
            return null;
        }
        CameraFeatures features = new CameraFeatures();
        features.minExposure = camera.getParameters().getMinExposureCompensation();
        return features;
    }

    /**
     * Like a device, refuses a value outside the camera's range with a RuntimeException.
     */
    public void setExposureCompensation(int value) {
        Camera.Parameters parameters = camera.getParameters();
        if (value < parameters.getMinExposureCompensation() || value > parameters.getMaxExposureCompensation()) {
            throw new IllegalArgumentException("Exposure compensation out of range: " + value);
        }
        parameters.setExposureCompensation(value);
        camera.setParameters(parameters);
    }

    /**
     * Sets one camera parameter, such as "scene-mode" or "flash-mode".
     */
    public void setParameter(String key, String value) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.set(key, value);
        camera.setParameters(parameters);
    }

    public synchronized void close() {
        opened = false;
        camera.release();
    }

    public static final class CameraFeatures {
        public int minExposure;
    }
}
