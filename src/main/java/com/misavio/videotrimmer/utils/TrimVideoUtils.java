package com.misavio.videotrimmer.utils;

import android.content.Context;

import com.misavio.videotrimmer.interfaces.OnGifImageListener;

// Skeleton so the tree compiles; the GIF extractor itself is issue 6's work.
public class TrimVideoUtils {

    public TrimVideoUtils(Context context) {
    }

    public void startGifExtractor(String src, String dst, OnGifImageListener listener) {
        listener.onError("not implemented");
    }
}
