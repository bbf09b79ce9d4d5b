package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

// Skeleton so the tree compiles; the sticker view itself is issue 4's work.
public class StickerImageView extends FrameLayout {

    public StickerImageView(Context context) {
        super(context);
    }

    public void setImageBitmap(Bitmap bitmap) {
    }

    public void setControlItemsHidden(boolean hidden) {
    }
}
