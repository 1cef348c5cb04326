package com.camera.function.main.ui;

/**
 * Click on the "other" pack tab (8): the same as the "emojis" tab, for its own pack.
 */
final class j$3 extends j$2 {
    j$3(StickerTabAdapter adapter, int position, StickerTabAdapter.TabViewHolder holder) {
        super(adapter, position, holder, "other");
    }
}
