/*
 * Callbacks for GIF frame extraction: start, output folder, error message, cancellation.
 */
package com.misavio.videotrimmer.interfaces;

public interface OnGifImageListener {
    void onStartGifExtraction();

    void getGifResult(String folder);

    void onError(String message);

    void cancelAction();
}
