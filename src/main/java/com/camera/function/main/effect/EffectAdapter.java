package com.camera.function.main.effect;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.camera.function.main.effect.data.model.EffectItem;
import com.camera.function.main.util.ImageUtils;

import java.util.List;

/**
 * Adapter for the list of effect thumbnails. Highlights the item that is currently selected.
 */

public final class EffectAdapter extends RecyclerView.Adapter {

  /**
   * The default position is -1, meaning no item is selected.
   */
  public int selectedPosition = -1;
  /**
   * May be null; getItemCount then reports 0, so binding never indexes it.
   */
  List<EffectItem> effects;
  OnEffectChangeListener effectChangeListener;
  private Context context;

  public EffectAdapter(Context context, List<EffectItem> effects) {
    this.effects = effects;
    this.context = context;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
      int viewType) {
    // Inflate the row layout and look up its views
    LayoutInflater inflater = LayoutInflater.from(context);
    View v = inflater.inflate(com.elrobex.camera.R.layout.effect_item, parent, false);

    final EffectViewHolder holder = new EffectViewHolder(v);
    holder.thumbImage = (ImageView) v.findViewById(com.elrobex.camera.R.id.effect_thumb_image);
    holder.rootLayout = (FrameLayout) v.findViewById(com.elrobex.camera.R.id.effect_root);
    holder.imagePanel = (FrameLayout) v.findViewById(com.elrobex.camera.R.id.effect_img_panel);
    return holder;
  }

  /**
   * Fill in the views in each row: the effect thumbnail and the highlight of the selected item.
   *
   * @param viewHolder The view holder for the current row we're on
   * @param position The position of the current row we're on in the recycler view
   */
  @Override
  public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
      final int position) {
    EffectViewHolder holder = (EffectViewHolder) viewHolder;
    EffectItem effect = effects.get(position);
    // The path is built from thumbName; for example, "sepia" loads "effects/thumbs/sepia.png".
    holder.thumbImage.setImageBitmap(ImageUtils.loadBitmap(context,
        "effects/thumbs/" + effect.thumbName + ".png"));
    // If the item is selected then highlight it, Change background of selected item
    if (position == selectedPosition) {
      holder.imagePanel.setBackgroundResource(com.elrobex.camera.R.drawable.bg_item_selected);
    } else {
      // Resource 0 removes the background. Recycled holders may still carry an earlier highlight,
      // so this branch is needed.
      holder.imagePanel.setBackgroundResource(0);
    }
    // Set root layout of row to listen for onclick and its behavior

    holder.rootLayout.setOnClickListener(new View.OnClickListener() {
      // Position is captured at bind time, so each row's click handler compares against the row it
      // was bound to.
      @Override
      public void onClick(View view) {
        // If user presses the current active index then turn off the effect
        if (selectedPosition == position) {
          // Turns off the active effect before the selection index is reset.
          EffectManager.clear();
          selectedPosition = -1;
          notifyItemChanged(position);
        } else { // Else select the new effect index
          // Keep the old index so both rows are rebound. For example, tapping row 4 while row 2 is
          // selected refreshes rows 2 and then 4.
          int previousPosition = selectedPosition;
          selectedPosition = position;
          // If there is a previously selected item, remove its highlight
          if (previousPosition != -1) {
            notifyItemChanged(previousPosition);
          }
          notifyItemChanged(position);
        }
        // Report the newly selected effect, or null when the selection was cleared
        if (effectChangeListener != null) {
          // Reads selectedPosition after the update, so a tap that deselects reports null.
          effectChangeListener.onEffectSelected(selectedPosition == -1 ? null : effects.get(selectedPosition));
        }
      }
    });
  }

  @Override
  public final int getItemViewType(int position) {
    return super.getItemViewType(position);
  }

  @Override
  public final int getItemCount() {
    // A null list counts as empty.
    return effects == null ? 0 : effects.size();
  }

  public final void setOnEffectChangeListener(OnEffectChangeListener effectChangeListener) {
    this.effectChangeListener = effectChangeListener;
  }

  /**
   * Clears the selection of the effect by resetting the selectedPosition to -1
   */
  public final void clearSelection() {
    // Resets state and turns off the effect without notifying rows or the listener.
    selectedPosition = -1;
    EffectManager.clear();
  }

  public interface OnEffectChangeListener {
    void onEffectSelected(EffectItem effect);
  }

  /**
   * Holds the views of one effect row.
   */
  final class EffectViewHolder extends RecyclerView.ViewHolder {
    ImageView thumbImage;
    FrameLayout rootLayout;
    FrameLayout imagePanel;
    public EffectViewHolder(View itemView) {
      super(itemView);
    }
  }
}
