package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A text sticker: the text the user typed in TextAddActivity, in its colour, font and opacity,
 * inside the sticker's outline and remove handle.
 */
public class StickerTextView extends StickerView {
    private final TextView textView;

    public StickerTextView(Context context) {
        this(context, new TextView(context));
    }

    private StickerTextView(Context context, TextView textView) {
        super(context, textView);
        this.textView = textView;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Takes a colour resource id, as TextAddActivity keeps it, not a colour value.
     */
    public void setFontColor(int colorResId) {
        textView.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /**
     * Opacity from 0 (clear) to 1 (opaque), applied to the text only.
     */
    public void setOpacity(float opacity) {
        textView.setAlpha(opacity);
    }

    /**
     * Takes a font's path inside the app's assets.
     */
    public void setFontFamily(String fontAssetPath) {
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAssetPath));
    }
}
