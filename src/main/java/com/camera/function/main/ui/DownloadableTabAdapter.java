/*
 * Drives a three-tab strip of sticker categories whose second and third tabs can be fetched
 * online. Each bind picks the normal or highlighted icon from selectedIndex and shows one of three
 * download states for each downloadable tab: finished, in progress with a percentage, or not yet
 * fetched. The finished state comes from the shared preference keys "emojis" and "other". The
 * in-progress state and percentage come from the package-private flag and counter fields. Taps go
 * to an OnlineTabClickListener built from the adapter, the position and the holder.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.function.main.effect.sticker.StickerStorage;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.util.StickerSettings;

import java.io.File;

public final class DownloadableTabAdapter extends RecyclerView.Adapter {
    Context context;
    OnTabDownloadListener listener;
    /**
     * Position of the highlighted tab. It starts at 0, so the first tab shows its selected icon
     * until setSelectedIndex changes it.
     */
    public int selectedIndex = 0;
    private File stickerDir;
    /**
     * Indexed by tab position, like tabSelectIcons, primaryUrls and backupUrls. Its length of 3 is
     * the item count, so all four arrays must keep the same length and order.
     */
    public int[] tabIcons = new int[]{
            com.elrobex.camera.R.drawable.ic_tab_effect_6,
            com.elrobex.camera.R.drawable.ic_tab_emojis_effect,
            com.elrobex.camera.R.drawable.ic_tab_other_effect
    };

    public int[] tabSelectIcons = new int[]{
            com.elrobex.camera.R.drawable.ic_tab_effect_6_select,
            com.elrobex.camera.R.drawable.ic_tab_emojis_effect_select,
            com.elrobex.camera.R.drawable.ic_tab_other_effect_select
    };

    /**
     * One encoded entry per tab position. The constructor points urls at this array or at
     * backupUrls.
     */
    public String[] primaryUrls = new String[] {
            "null",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUCgjAT9A3OEdnt/TAaz3IcQ6lNPsHkdY7",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUCgjAT9A3OEdIs7FZlGKYu5zXhyiRGrba",
    };

    public String[] backupUrls = new String[] {
            "null",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNxSezagQLdg135Jip/bEzJJzXhyiRGrba",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNxSezagQLdg0JYz0WvOkgQDq6pRbOWrSK",
    };

    /**
     * Refers to primaryUrls or backupUrls itself, not a copy. It is chosen once in the constructor
     * from StickerSettings.primaryServer, so later changes to that flag do not switch it.
     */
    public String[] urls;

    /**
     * In-memory download state: emojiDownloading and emojiProgress for tab 1, otherDownloading and
     * otherProgress for tab 2. onBindViewHolder reads them only when the matching preference is
     * null. Each progress int is printed as a whole percentage, so 45 shows "45%".
     */
    boolean emojiDownloading;
    int emojiProgress;
    boolean otherDownloading;
    int otherProgress;

    public DownloadableTabAdapter(Context context) {
        this.context = context;
        stickerDir = new File(StickerStorage.getRootDir());

        if (StickerSettings.primaryServer) {
            urls = primaryUrls;
        } else {
            urls = backupUrls;
        }
    }

    /**
     * The fields are filled in onCreateViewHolder right after construction, not in this
     * constructor.
     */
    final class TabDownloadViewHolder extends RecyclerView.ViewHolder {
        public ImageView tabIcon;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public TextView progressText;

        TabDownloadViewHolder(View view) {
            super(view);
        }
    }
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.elrobex.camera.R.layout.sticker_tab_item_layout,
                parent, false);
        TabDownloadViewHolder holder = new TabDownloadViewHolder(view);
        holder.tabIcon = (ImageView) view.findViewById(com.elrobex.camera.R.id.sticker_tab);
        holder.downloadIcon = (ImageView) view.findViewById(com.elrobex.camera.R.id.download_icon);
        holder.progressBar = (RotateLoading) view.findViewById(com.elrobex.camera.R.id.progress_bar);
        holder.progressText = (TextView) view.findViewById(com.elrobex.camera.R.id.download_progress);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TabDownloadViewHolder holder = (TabDownloadViewHolder) viewHolder;
        // The highlighted icon is looked up with selectedIndex, which equals position in this
        // branch.
        if (position == selectedIndex) {
            holder.tabIcon.setImageResource(tabSelectIcons[selectedIndex]);
        } else {
            holder.tabIcon.setImageResource(tabIcons[position]);
        }

        // Tab 0 has nothing to download, so its spinner is stopped and its download icon and text
        // are hidden.
        switch (position) {
            case 0:
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                break;
            case 1:
                String state = PreferenceManager.getDefaultSharedPreferences(context).
                        getString("emojis", null);
                // Any non-null stored value counts as finished and wins over emojiDownloading.
                // Only when nothing is stored does the in-memory flag choose between the spinner
                // with percentage and the download icon.
                if (state != null) {
                    holder.progressBar.stop();
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                } else if (emojiDownloading) {
                    holder.progressBar.start();
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.progressText.setText(String.valueOf(
                            emojiProgress) + "%");
                } else {
                    holder.progressBar.stop();
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.GONE);
                }
                break;
            case 2:
                String otherState = PreferenceManager.getDefaultSharedPreferences(context).
                        getString("other", null);
                // Same three-way choice as tab 1, using the "other" preference and the other*
                // fields.
                if (otherState != null) {
                    holder.progressBar.stop();
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                } else if (otherDownloading) {
                    holder.progressBar.start();
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.progressText.setText(String.valueOf(
                            otherProgress) + "%");
                } else {
                    holder.progressBar.stop();
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.GONE);
                }
                break;
        }

        // A new listener is created on each bind so it carries this bind's position and holder.
        holder.itemView.setOnClickListener(new OnlineTabClickListener(this, position, holder));
    }

    public interface OnTabDownloadListener {
        void onTabDownloadClick(int position, String url);
    }

    @Override
    public final int getItemCount() {
        return tabIcons.length;
    }

    public void setOnItemClickListener(OnTabDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged rebinds every tab, so the previously highlighted tab reverts to its
     * plain icon while the new one gets its selected icon.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        this.notifyDataSetChanged();
    }
}
