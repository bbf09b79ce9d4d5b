package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.views;

import android.content.Context;
import android.widget.FrameLayout;

// Skeleton so the tree compiles; the sticker view itself is issue 4's work.
public class StickerTextView extends FrameLayout {

    public StickerTextView(Context context) {
        super(context);
    }

    public void setText(String text) {
    }

    public void setFontColor(int colorResId) {
    }

    public void setOpacity(float opacity) {
    }

    public void setFontFamily(String fontAssetPath) {
    }

    public void setControlItemsHidden(boolean hidden) {
    }
}
