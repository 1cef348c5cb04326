/*
 * Binds each sticker thumbnail and draws a highlight frame behind the item whose index equals
 * selectedPosition. Taps are reported through OnStickerClickListener. Selection is a single index
 * shared by all rows, and changing it triggers a full rebind so the old highlight is cleared.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrobex.camera.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Thumbnail grid for stickers. With fromAssets true, each item is decoded from assetPaths through
 * the AssetManager; otherwise the entry of paths is handed to Glide. The item count follows the same
 * flag.
 */
public final class StickerAdapter extends RecyclerView.Adapter {
    private Context context;
    ArrayList<String> paths;
    private ArrayList<String> assetPaths;
    private AssetManager assetManager;
    boolean fromAssets;
    OnStickerClickListener listener;
    /**
     * -1 means no item is highlighted; clearSelection() returns it to this value.
     */
    public int selectedPosition = -1;

    public interface OnStickerClickListener {
        void onItemSelected(int position);
        void onItemDeselected();
    }

    /**
     * fromAssets starts false, so getItemCount() reads paths until fromAssets is set to true.
     */
    public StickerAdapter(Context context, ArrayList<String> assetPaths) {
        this.context = context;
        this.assetPaths = assetPaths;
        this.assetManager = context.getAssets();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_item_layout,
                parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StickerViewHolder) {
            Bitmap bitmap = null;
            // fromAssets picks the list for both binding and getItemCount(). paths is never assigned in this
            // class, so it must be set before fromAssets is false.
            if (fromAssets) {
                try {
                    // The stream is closed right after decoding. On IOException, bitmap stays null
                    // and the view is left unchanged, so a recycled row may keep its previous
                    // thumbnail.
                    InputStream inputStream = assetManager.open(assetPaths.get(position));
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    ((StickerViewHolder) holder).thumbView.setImageBitmap(bitmap);
                }
            } else {
                Glide.with(context).load(paths.get(position)).centerCrop().into(((StickerViewHolder) holder).thumbView);
            }

            // Background 0 removes the highlight drawable. This matters because holders are reused
            // across positions.
            if (position == selectedPosition) {
                ((StickerViewHolder) holder).selectRect.setBackgroundResource(R.drawable.bg_item_selected);
            } else {
                ((StickerViewHolder) holder).selectRect.setBackgroundResource(0);
            }

            // The click handler is attached only when a listener exists at bind time. Rows bound
            // earlier get one on their next bind.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Tapping a new item moves the selection, rebinds all rows to move the
                        // highlight, then calls onItemSelected. Tapping the selected item calls
                        // onItemDeselected but leaves selectedPosition as it is; only
                        // clearSelection() resets it.
                        if (position != selectedPosition) {
                            selectedPosition = position;
                            notifyDataSetChanged();
                            if (listener != null) {
                                listener.onItemSelected(position);
                            }
                        } else {
                            if (listener != null) {
                                listener.onItemDeselected();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public final int getItemCount() {
        return fromAssets ? assetPaths.size() : paths.size();
    }

    final class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        FrameLayout selectRect;
        StickerViewHolder(View view) {
            super(view);
            thumbView = (ImageView) view.findViewById(R.id.sticker_thumb_image);
            selectRect = (FrameLayout) view.findViewById(R.id.sticker_select_rect);
        }
    }

    public final void setOnItemClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    public final void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }
}
