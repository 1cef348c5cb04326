package com.camera.function.main.debug.toast;

import android.widget.Toast;

/**
 * A place for one toast at a time: a new toast in the slot replaces the one shown there.
 */
public final class ToastSlot {
    public static final ToastSlot errorSlot = new ToastSlot();

    public Toast toast;
}
