package com.camera.function.main.ui;

import android.content.DialogInterface;

/**
 * The download dialog went away, however it ended: another download may start, and the tabs show
 * their packs' state again.
 */
final class DownloadDialogDismissListener implements DialogInterface.OnDismissListener {
    final StickerTabAdapter adapter;

    DownloadDialogDismissListener(StickerTabAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        adapter.downloading = false;
        adapter.notifyDataSetChanged();
    }
}
