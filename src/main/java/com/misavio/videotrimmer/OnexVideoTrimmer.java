package com.misavio.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.misavio.videotrimmer.interfaces.OnTrimVideoListener;
import com.misavio.videotrimmer.interfaces.OnVideoListener;

// Skeleton so the tree compiles; the trimmer itself is issue 5's work.
public class OnexVideoTrimmer extends FrameLayout {

    public OnexVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
    }

    public void setMaxDuration(int seconds) {
    }

    public void setOnOnexVideoListener(OnVideoListener listener) {
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
    }

    public void setDestinationPath(String path) {
    }

    public void setVideoURI(Uri uri) {
    }

    public void setVideoInformationVisibility(boolean visible) {
    }

    public void destroy() {
    }
}
