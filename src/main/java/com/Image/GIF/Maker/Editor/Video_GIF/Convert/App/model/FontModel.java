package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.model;

import java.io.Serializable;

/**
 * A text sticker as TextAddActivity returns it: the text, its font asset path, its opacity (0..1)
 * and its colour resource id.
 */
public class FontModel implements Serializable {
    private final String fontText;
    private final String fontFamily;
    private final float alpha;
    private final int textColor;

    public FontModel(String fontText, String fontFamily, float alpha, int textColor) {
        this.fontText = fontText;
        this.fontFamily = fontFamily;
        this.alpha = alpha;
        this.textColor = textColor;
    }

    public String getFontText() {
        return fontText;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getTextColor() {
        return textColor;
    }
}
