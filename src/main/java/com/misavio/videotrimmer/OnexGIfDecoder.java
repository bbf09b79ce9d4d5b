/*
 * Stores a source path, destination folder and listener set through the setters, then onStart
 * notifies the listener and posts a task that passes them to TrimVideoUtils.startGifExtractor. The
 * task reads the fields only when it runs.
 */
package com.misavio.videotrimmer;

import android.content.Context;
import android.os.Handler;

import com.misavio.videotrimmer.interfaces.OnGifImageListener;
import com.misavio.videotrimmer.utils.TrimVideoUtils;

public class OnexGIfDecoder {
    public String src;
    public String dst;
    public OnGifImageListener onGifImageListener;
    public String mFinalPath;
    public Context mContext;
    public OnexGIfDecoder(Context context){
        this.mContext=context;
    }

    public void onStart() {
        // The listener may be null here, and the same possibly-null value is passed on to the
        // extractor.
        if(onGifImageListener!=null){
            onGifImageListener.onStartGifExtraction();
        }
             Runnable runnable=new Runnable() {
                 @Override
                 public void run() {
                     TrimVideoUtils trimVideoUtils=new TrimVideoUtils(mContext);
                     trimVideoUtils.startGifExtractor(src,dst,onGifImageListener);
                 }
             };
             // The no-argument Handler binds to the calling thread's Looper, so extraction runs
             // later on that same thread, not in the background.
             new Handler().post(runnable);
    }


    public void setSourceFile(String gifPath) {
        this.src=gifPath;
    }

    public void setDstFolder(String folder) {
        this.dst=folder;
    }

    public void setOnGifImageListener(OnGifImageListener onGifImageListener){
        this.onGifImageListener=onGifImageListener;
    }
}
