/*
 * Callbacks for a video trim: start, result Uri, cancellation, error message.
 */
package com.misavio.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
