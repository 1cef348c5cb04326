package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.util.StickerSettings;

/**
 * Click on an online tab: selects it and hands its position and pack address to the listener.
 */
final class OnlineTabClickListener implements View.OnClickListener {
    final DownloadableTabAdapter adapter;
    final int position;

    OnlineTabClickListener(DownloadableTabAdapter adapter, int position, DownloadableTabAdapter.TabDownloadViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.setSelectedIndex(position);
        if (adapter.listener != null) {
            adapter.listener.onTabDownloadClick(position, StickerSettings.decodeUrl(adapter.urls[position]));
        }
    }
}
