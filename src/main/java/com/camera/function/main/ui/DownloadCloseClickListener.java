package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

/**
 * The download dialog's close button: cancels the pack's download (its request is tagged with the
 * tab) and puts the tab back to "not downloaded".
 */
final class DownloadCloseClickListener implements View.OnClickListener {
    final StickerTabAdapter adapter;
    final int position;
    final StickerTabAdapter.TabViewHolder holder;
    final String key;

    DownloadCloseClickListener(StickerTabAdapter adapter, int position, StickerTabAdapter.TabViewHolder holder, String key) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        com.lzy.okgo.OkGo.getInstance().cancelTag(position);
        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(key, null).apply();
        holder.progressBar.setVisibility(View.INVISIBLE);
        holder.progressBar.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        adapter.downloadDialog.dismiss();
    }
}
