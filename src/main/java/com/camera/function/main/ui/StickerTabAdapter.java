/*
 * Drives the full sticker tab strip of nine tabs. Tabs 0 to 6 are built in, while tab 7 ("emojis")
 * and tab 8 ("other") are packs fetched as zip files. Each bind derives a pack's state from its
 * folder on disk and from the shared preference of the same key, then shows a spinner, nothing, or
 * a download icon, and attaches a click listener chosen by position range. showDownloadDialog
 * opens a non-cancelable progress dialog and starts an OkGo request tagged with the tab position.
 * Its TabDownloadCallback unpacks the zip and updates this adapter's selectedIndex, urls and
 * dialog, and cancelDownloads undoes unfinished downloads by that tag.
 */
package com.camera.function.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.function.main.effect.sticker.StickerStorage;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.camera.function.main.util.StickerSettings;
import com.lzy.okgo.OkGo;

import java.io.File;

public final class StickerTabAdapter extends RecyclerView.Adapter {
    private File stickerDir;
    Context context;
    Dialog downloadDialog;
    OnTabClickListener listener;
    public int selectedIndex = 0;
    /**
     * Read by onBindViewHolder. While true, a missing pack folder does not reset the stored state,
     * so a "downloading" value survives rebinds.
     */
    public boolean downloading = false;

    public interface OnTabClickListener {
        void onTabClick(int position,String tabName);
    }

    public void setOnItemClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * tabIcons, tabSelectIcons, primaryUrls and backupUrls are indexed by tab position and must
     * keep the same length and order. getItemCount() returns tabIcons.length.
     */
    public int[] tabIcons = new int[]{
            com.elrobex.camera.R.drawable.ic_tab_effect_0,
            com.elrobex.camera.R.drawable.ic_tab_effect_1,
            com.elrobex.camera.R.drawable.ic_tab_effect_2,
            com.elrobex.camera.R.drawable.ic_tab_glasses_effect,
            com.elrobex.camera.R.drawable.ic_tab_scenes_effect,
            com.elrobex.camera.R.drawable.ic_tab_frame_effect,
            com.elrobex.camera.R.drawable.ic_tab_effect_6,
            com.elrobex.camera.R.drawable.ic_tab_emojis_effect,
            com.elrobex.camera.R.drawable.ic_tab_other_effect
    };

    public int[] tabSelectIcons = new int[]{
            com.elrobex.camera.R.drawable.ic_tab_effect_0_select,
            com.elrobex.camera.R.drawable.ic_tab_effect_1_select,
            com.elrobex.camera.R.drawable.ic_tab_effect_2_select,
            com.elrobex.camera.R.drawable.ic_tab_glasses_effect_select,
            com.elrobex.camera.R.drawable.ic_tab_scenes_effect_select,
            com.elrobex.camera.R.drawable.ic_tab_frame_effect_select,
            com.elrobex.camera.R.drawable.ic_tab_effect_6_select,
            com.elrobex.camera.R.drawable.ic_tab_emojis_effect_select,
            com.elrobex.camera.R.drawable.ic_tab_other_effect_select
    };

    public String[] primaryUrls = new String[]{
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUCgjAT9A3OEdnt/TAaz3IcQ6lNPsHkdY7",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUCgjAT9A3OEdIs7FZlGKYu5zXhyiRGrba",
    };

    public String[] backupUrls = new String[]{
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNxSezagQLdg135Jip/bEzJJzXhyiRGrba",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNxSezagQLdg0JYz0WvOkgQDq6pRbOWrSK",
    };

    /**
     * Refers to primaryUrls or backupUrls itself. TabDownloadCallback swaps it to the other array
     * after a failed or slow download, and each entry goes through StickerSettings.decodeUrl
     * before use.
     */
    public String[] urls;

    // Shows the progress dialog and downloads the sticker pack zip of the given tab
    static void showDownloadDialog(StickerTabAdapter adapter, TabViewHolder holder, int position, String key) {
        // Passed to the callback so downloadProgress can measure the whole seconds from here to
        // completion.
        long startTime = System.currentTimeMillis();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(adapter.context);
        View view = View.inflate(adapter.context, com.elrobex.camera.R.layout.sticker_download_dialog, null);
        ImageView logo = (ImageView) view.findViewById(com.elrobex.camera.R.id.logo);
        ImageView close = (ImageView) view.findViewById(com.elrobex.camera.R.id.close);
        TextView content = (TextView) view.findViewById(com.elrobex.camera.R.id.content);
        NumberProgressBar progressBar = (NumberProgressBar) view.findViewById(com.elrobex.camera.R.id.number_bar);
        builder.setView(view);
        // With cancel disabled, the back key and outside taps do not dismiss the dialog. It closes
        // through the close button listener or from code.
        builder.setCancelable(false);
        // The dialog is stored on the adapter before the request starts, because
        // TabDownloadCallback and cancelDownloads dismiss it through adapter.downloadDialog.
        adapter.downloadDialog = builder.create();
        logo.setImageResource(adapter.tabIcons[position]);
        // The tag is the tab position, which is the value OkGo.cancelTag receives in onError and
        // cancelDownloads. The zip is written to scamera under the public Downloads directory and
        // named after key, e.g. emojis.zip.
        OkGo.<File>get(StickerSettings.decodeUrl(adapter.urls[position])).tag(position)
                .execute(new TabDownloadCallback(adapter,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + "/scamera", key + ".zip", holder, key, position, progressBar, content, startTime));
        close.setOnClickListener(new DownloadCloseClickListener(adapter, position, holder, key));
        adapter.downloadDialog.setOnDismissListener(new DownloadDialogDismissListener(adapter));
        adapter.downloadDialog.show();
    }

    public StickerTabAdapter(Context context) {
        this.context = context;
        stickerDir = new File(StickerStorage.getRootDir());

        // urls is chosen once here; after that, only TabDownloadCallback reassigns it.
        if (StickerSettings.primaryServer) {
            urls = primaryUrls;
        } else {
            urls = backupUrls;
        }
    }

    final class TabViewHolder extends RecyclerView.ViewHolder {
        private ImageView tabIcon;
        private View redPoint;
        ImageView downloadIcon;
        RotateLoading progressBar;

        TabViewHolder(View view) {
            super(view);
            tabIcon = (ImageView) view.findViewById(com.elrobex.camera.R.id.sticker_tab);
            downloadIcon = (ImageView) view.findViewById(com.elrobex.camera.R.id.download_icon);
            progressBar = (RotateLoading) view.findViewById(com.elrobex.camera.R.id.progress_bar);
            redPoint = view.findViewById(com.elrobex.camera.R.id.red_point);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.elrobex.camera.R.layout.sticker_tab_item_layout,
                parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TabViewHolder holder = (TabViewHolder) viewHolder;
        // Only the selected tab shows its highlighted icon; here tabSelectIcons[selectedIndex] is
        // the same as tabSelectIcons[position].
        if (position == selectedIndex) {
            holder.tabIcon.setImageResource(tabSelectIcons[selectedIndex]);
        } else {
            holder.tabIcon.setImageResource(tabIcons[position]);
        }

        // Tab 2 shows a red dot until the preference clear_summer_red_point is true; a missing
        // value counts as false.
        if (position == 2 && !PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean("clear_summer_red_point", false)) {
            holder.redPoint.setVisibility(View.VISIBLE);
        } else {
            holder.redPoint.setVisibility(View.GONE);
        }

        // Built-in tabs have nothing to download, so the spinner and the download icon are hidden.
        if (position <= 6) {
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.GONE);
        } else if (position == 7) {
            // The state is rebuilt from disk on every bind: "downloaded" if the folder exists,
            // otherwise null unless a download is running. The read below runs after this write.
            File file = new File(StickerStorage.getRootDir() + File.separator + "emojis");
            // Example: if the folder is missing and downloading is false, null is stored and the
            // final branch shows the download icon. If the folder is missing while downloading is
            // true, the stored value is left alone, and a stored "downloading" keeps the spinner
            // running.
            if (file.exists() && file.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().
                        putString("emojis", "downloaded").apply();
            } else if (!downloading) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().
                        putString("emojis", null).apply();
            }

            String state = PreferenceManager.getDefaultSharedPreferences(context).
                    getString("emojis", null);
            if (state != null && state.equals("downloading")) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.start();
                holder.downloadIcon.setVisibility(View.GONE);
            } else if (state != null && state.equals("downloaded")) {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        } else if (position == 8) {
            // Same derivation as tab 7, using the "other" folder and preference key.
            File file = new File(StickerStorage.getRootDir() + File.separator + "other");
            if (file.exists() && file.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().
                        putString("other", "downloaded").apply();
            } else if (!downloading) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().
                        putString("other", null).apply();
            }

            String state = PreferenceManager.getDefaultSharedPreferences(context).
                    getString("other", null);
            if (state != null && state.equals("downloading")) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.start();
                holder.downloadIcon.setVisibility(View.GONE);
            } else if (state != null && state.equals("downloaded")) {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }

        // The listener class depends on the position range: built-in tabs, the emojis pack and the
        // other pack each have their own.
        if (position <= 6) {
            holder.itemView.setOnClickListener(new BuiltInTabClickListener(this, position, holder));
        } else if (position == 7) {
            holder.itemView.setOnClickListener(new PackTabClickListener(this, position, holder));
        } else if (position == 8) {
            holder.itemView.setOnClickListener(new OtherPackTabClickListener(this, position, holder));
        }
    }

    @Override
    public final int getItemCount() {
        return tabIcons.length;
    }

    /**
     * notifyDataSetChanged redraws every tab, so the old selection loses its highlighted icon.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        this.notifyDataSetChanged();
    }

    public void cancelDownloads() {
        // Only tabs 7 and 8 have downloads. A null or "downloading" state cancels the request
        // tagged with that position and stores null, while a "downloaded" state or any other value
        // is left untouched.
        final int LENGTH = tabIcons.length;
        for (int i = 0; i < LENGTH; i++) {
            if (i == 7) {
                String state = PreferenceManager.getDefaultSharedPreferences(context).
                        getString("emojis", null);
                if (state == null) {
                    OkGo.getInstance().cancelTag(i);
                    PreferenceManager.getDefaultSharedPreferences(context).edit().
                            putString("emojis", null).apply();
                } else if (state != null && state.equals("downloading")) {
                    OkGo.getInstance().cancelTag(i);
                    PreferenceManager.getDefaultSharedPreferences(context).edit().
                            putString("emojis", null).apply();
                }
            } else if (i == 8) {
                String state = PreferenceManager.getDefaultSharedPreferences(context).
                        getString("other", null);
                if (state == null) {
                    OkGo.getInstance().cancelTag(i);
                    PreferenceManager.getDefaultSharedPreferences(context).edit().
                            putString("other", null).apply();
                } else if (state != null && state.equals("downloading")) {
                    OkGo.getInstance().cancelTag(i);
                    PreferenceManager.getDefaultSharedPreferences(context).edit().
                            putString("other", null).apply();
                }
            }
        }
        // The dialog exists only after showDownloadDialog has run, hence the null check. The final
        // rebind makes cancelled tabs show their download icon again, unless their folder already
        // exists on disk.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        notifyDataSetChanged();
    }
}
