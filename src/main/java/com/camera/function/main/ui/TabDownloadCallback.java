/*
 * Receives the file download for one sticker pack and ties the result back to the
 * StickerTabAdapter that started it. Progress updates drive the dialog's number bar. On success
 * the callback checks the zip entries, unpacks them under StickerStorage.getRootDir(), records the
 * key as downloaded, selects the tab and broadcasts "show_online_sticker" with the pack folder.
 * Errors, including any exception during success handling, clear the stored state, delete the zip
 * and switch adapter.urls to the other server array. The adapter's downloadDialog must already be
 * set, as showDownloadDialog does before starting the request.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ZipUtils;
import com.camera.function.main.effect.sticker.StickerStorage;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.camera.function.main.util.StickerSettings;
import com.elrobex.camera.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final class TabDownloadCallback extends FileCallback
{
    final StickerTabAdapter adapter;
    final StickerTabAdapter.TabViewHolder holder;
    final String key;
    /**
     * Tab position. It is also the OkGo tag used to cancel the request and the value given to
     * selectedIndex on success.
     */
    final int tabIndex;
    final NumberProgressBar progressBar;
    final TextView progressText;
    /**
     * Milliseconds at dialog creation, used for the 30-second check in downloadProgress.
     */
    final long startTime;

    TabDownloadCallback(StickerTabAdapter adapter, String dir, String name,
                        StickerTabAdapter.TabViewHolder holder, String key, int tabIndex,
                        NumberProgressBar progressBar, TextView progressText,
                        long startTime) {
        super(dir, name);
        this.adapter = adapter;
        this.holder = holder;
        this.key = key;
        this.tabIndex = tabIndex;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.startTime = startTime;
    }

    @Override
    public final void onSuccess(Response<File> response) {
        // Nothing below runs unless response.isSuccessful() is true.
        if (response.isSuccessful()) {
            try {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                // The entries are checked before anything is unpacked. If one resolves outside the
                // sticker root, an IOException lands in the catch below, which handles it as a
                // failed download: no file is extracted and the tab can be downloaded again.
                checkZipEntries(response.body(), StickerStorage.getRootDir());
                // If this or any later step throws, the catch calls onError, which stores null for
                // key and deletes the zip.
                ZipUtils.unzipFile(response.body().getAbsolutePath(), StickerStorage.getRootDir());
                // Mark download complete
                PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().
                        putString(key, "downloaded").apply();

                // Delete zip
                File zip = response.body();
                if (zip != null && zip.exists()) {
                    zip.delete();
                }
                // Setting selectedIndex and then rebinding highlights the new tab. The rebind also
                // finds the unpacked folder, so the state stays "downloaded".
                adapter.selectedIndex = tabIndex;
                adapter.notifyDataSetChanged();
                adapter.downloadDialog.dismiss();

                // Show downloaded stickers
                File directory = new File(StickerStorage.getRootDir() + File.separator + key);
                Intent intent = new Intent("show_online_sticker");
                intent.putExtra("path", directory.getAbsolutePath());
                adapter.context.sendBroadcast(intent);

                // Reset server status
                StickerSettings.canRetry = false;

                // Record which sticker tab is downloaded
                PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().
                        putInt("sticker_tab_click_index", tabIndex).apply();
            } catch (Exception e) {
                e.printStackTrace();
                onError(response);
            }
        }
    }

    static void checkZipEntries(File zipFile, String destDir) throws IOException {
        File baseDir = new File(destDir).getCanonicalFile();
        String basePath = baseDir.getPath();
        // The trailing separator stops sibling folders from matching; for example, a base of
        // root/stickers does not accept root/stickers2/a.png.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Canonical paths resolve ".." and links, so an entry named ../a.png maps to the
                // parent of baseDir and is rejected. An entry that resolves to baseDir itself is
                // allowed.
                String path = new File(baseDir, entry.getName()).getCanonicalPath();
                if (!path.equals(basePath) && !path.startsWith(basePrefix)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
            }
        } finally {
            // Closed in finally so the archive is released whether the scan passes or throws.
            zf.close();
        }
    }

    @Override
    public final void onError(Response<File> response) {
        super.onError(response);
        adapter.downloadDialog.dismiss();

        // Cancels with the same tag showDownloadDialog set, then resets the row to the download
        // icon and stores null so the next bind offers the download again.
        OkGo.getInstance().cancelTag(tabIndex);
        holder.progressBar.setVisibility(View.INVISIBLE);
        holder.progressBar.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);

        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().
                putString(key, null).apply();

        File zip = response.body();
        if (zip != null && zip.exists()) {
            zip.delete();
        }

        if (StickerSettings.primaryServer &&
                adapter.urls[tabIndex].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
            Context context = adapter.context;
            String serverUrl = StickerSettings.serverUrl;
        } else {
            Context context = adapter.context;
            String serverUrl = StickerSettings.serverUrl;
        }

        // Switch different server
        if (StickerSettings.primaryServer) {
            adapter.urls = adapter.backupUrls;
        } else {
            adapter.urls = adapter.primaryUrls;
        }
        StickerSettings.canRetry = true;
    }

    @Override
    public final void downloadProgress(Progress progress) {
        super.downloadProgress(progress);

        // Fraction times 100, rounded: 512 of 2048 bytes gives 25.
        final int percent = Math.round(1.f * progress.currentSize / progress.totalSize * 1.f * 100);
        progressBar.setProgress(percent);

        // Completion is when both sizes match. timeUsed is in whole seconds, so 30.9 seconds
        // counts as 30 and takes the first branch.
        if (progress.currentSize == progress.totalSize) {
            progressText.setText(adapter.context.getResources().getString(R.string.downloaded));
            long timeUsed = (System.currentTimeMillis() - startTime) / 1000;
            if (timeUsed <= 30) {
                Context context = adapter.context;
                String.valueOf(timeUsed);
            } else {
                Context context = adapter.context;
                // canRetry is set true by onError and by this branch, and false by onSuccess, so
                // the toast appears only after an earlier error or slow download since the last
                // success.
                if (StickerSettings.canRetry) {
                    Toast.makeText(adapter.context, "The server is busy, please try later",
                            Toast.LENGTH_SHORT).show();
                }

                if (StickerSettings.primaryServer &&
                        adapter.urls[tabIndex].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                    Context serverContext = adapter.context;
                    String serverUrl = StickerSettings.serverUrl;
                } else {
                    Context serverContext = adapter.context;
                    String serverUrl = StickerSettings.serverUrl;
                }


                // Switch different server
                if (StickerSettings.primaryServer) {
                    adapter.urls = adapter.backupUrls;
                } else {
                    adapter.urls = adapter.primaryUrls;
                }
                StickerSettings.canRetry = true;
            }
        }
    }
}
