package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.utils;

import android.graphics.Bitmap;

import java.io.OutputStream;

// Skeleton so the tree compiles; the encoder itself is issue 3's work.
public class AnimatedGifEncoder {

    public void setFrameRate(int fps) {
    }

    public void setRepeat(int count) {
    }

    public boolean start(OutputStream os) {
        return false;
    }

    public boolean addFrame(Bitmap frame) {
        return false;
    }

    public boolean finish() {
        return false;
    }
}
