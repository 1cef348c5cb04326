package com.camera.function.main.ui;

/**
 * Click on the "other" pack tab (8): the same as the "emojis" tab, for its own pack.
 */
final class OtherPackTabClickListener extends PackTabClickListener {
    OtherPackTabClickListener(StickerTabAdapter adapter, int position, StickerTabAdapter.TabViewHolder holder) {
        super(adapter, position, holder, "other");
    }
}
