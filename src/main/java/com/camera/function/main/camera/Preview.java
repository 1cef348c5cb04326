/*
 * Opens one camera at a time through a CameraController, copies the values that camera supports
 * into public lists, starts its preview and shows toasts that replace each other. open() releases
 * any camera in use, builds the new controller, reads its parameters and only then starts the
 * preview, so the lists describe the camera just opened. close() releases the camera but leaves
 * the controller reference and the lists as they were.
 */
package com.camera.function.main.camera;

import android.content.Context;
import android.hardware.Camera;
import android.widget.Toast;

import com.camera.function.main.debug.toast.ToastSlot;

import java.util.Arrays;
import java.util.List;

/**
 * The camera preview: opens a camera, starts its preview and keeps the values it supports. The
 * lists are null when the camera offers none.
 */
public final class Preview {
    private final Context context;
    public CameraController cameraController;
    /**
     * Unlike the other lists, this one is split from the comma-separated "iso-values" parameter,
     * so "auto,100,200" becomes [auto, 100, 200], a fixed-size list.
     */
    public List<String> supportedIsos;
    public List<String> supportedScenes;
    public List<String> supportedWhiteBalances;
    public List<String> supportedColorEffects;
    public List<String> supportedFocusModes;

    public Preview(Context context) {
        this.context = context;
    }

    /**
     * Closes the camera in use, if any, and opens cameraId.
     */
    public void open(int cameraId) {
        // Camera.open throws while the device is still held, so the old camera is released first.
        close();
        cameraController = new CameraController(cameraId);
        readSupportedValues();
        cameraController.camera.startPreview();
    }

    public void close() {
        if (cameraController != null) {
            cameraController.close();
        }
    }

    private void readSupportedValues() {
        Camera.Parameters parameters = cameraController.camera.getParameters();
        String isos = parameters.get("iso-values");
        supportedIsos = isos == null ? null : Arrays.asList(isos.split(","));
        supportedScenes = parameters.getSupportedSceneModes();
        supportedWhiteBalances = parameters.getSupportedWhiteBalance();
        supportedColorEffects = parameters.getSupportedColorEffects();
        supportedFocusModes = parameters.getSupportedFocusModes();
    }

    public void showToast(ToastSlot slot, String message) {
        // Cancelling the slot's last toast makes the new message replace it instead of waiting
        // behind it.
        if (slot.toast != null) {
            slot.toast.cancel();
        }
        slot.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        slot.toast.show();
    }
}
