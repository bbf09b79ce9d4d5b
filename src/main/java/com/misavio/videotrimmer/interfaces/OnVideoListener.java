/*
 * Single callback telling the listener that a video is prepared.
 */
package com.misavio.videotrimmer.interfaces;

public interface OnVideoListener {
    void onVideoPrepared();
}
