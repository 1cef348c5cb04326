package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

/**
 * Click on a built-in sticker tab (0 to 6): selects it and reports it by its asset folder name,
 * the tab number. The summer tab (2) loses its red point once opened.
 */
final class BuiltInTabClickListener implements View.OnClickListener {
    final StickerTabAdapter adapter;
    final int position;

    BuiltInTabClickListener(StickerTabAdapter adapter, int position, StickerTabAdapter.TabViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (position == 2) {
            PreferenceManager.getDefaultSharedPreferences(adapter.context).edit()
                    .putBoolean("clear_summer_red_point", true).apply();
        }
        adapter.setSelectedIndex(position);
        if (adapter.listener != null) {
            adapter.listener.onTabClick(position, String.valueOf(position));
        }
    }
}
