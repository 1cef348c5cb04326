/*
 * Reads the pack's state from default shared preferences under its key and either reports the tab
 * or starts its download. The adapter's downloading flag is shared by every pack tab of that
 * adapter, so only one download starts at a time. Subclasses pass their own key through the
 * four-argument constructor.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

/**
 * Click on the "emojis" pack tab (7): a downloaded pack is selected and reported by its key; a
 * pack that is not there yet is downloaded, unless a download is running.
 */
class PackTabClickListener implements View.OnClickListener {
    final StickerTabAdapter adapter;
    final int position;
    final StickerTabAdapter.TabViewHolder holder;
    final String key;

    PackTabClickListener(StickerTabAdapter adapter, int position, StickerTabAdapter.TabViewHolder holder) {
        // Defaults the key to "emojis"; OtherPackTabClickListener uses the other constructor with
        // "other".
        this(adapter, position, holder, "emojis");
    }

    PackTabClickListener(StickerTabAdapter adapter, int position, StickerTabAdapter.TabViewHolder holder, String key) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        String state = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString(key, null);
        // Any other stored value, including null when nothing was stored or "downloading", falls
        // to the download branch.
        if ("downloaded".equals(state)) {
            adapter.setSelectedIndex(position);
            if (adapter.listener != null) {
                adapter.listener.onTabClick(position, key);
            }
        } else if (!adapter.downloading) {
            // Set before the dialog opens, so a later click on any tab of this adapter does
            // nothing while it stays true.
            adapter.downloading = true;
            // apply() writes to disk later, but the in-memory value changes at once, so the next
            // click already reads "downloading".
            PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(key, "downloading").apply();
            // In this tab's holder, the download icon gives way to the running progress bar.
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.start();
            StickerTabAdapter.showDownloadDialog(adapter, holder, position, key);
        }
    }
}
