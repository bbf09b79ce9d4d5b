package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.application.GIFMakerApplication;

/**
 * The app's Application as a new process starts it. Robolectric keeps static fields between
 * tests, while GIFMakerApplication's onCreate appends to its static lists once per process, so
 * the process state is emptied first. Named in robolectric.properties.
 */
public class FreshProcessApplication extends GIFMakerApplication {

    @Override
    public void onCreate() {
        stickers.clear();
        frames.clear();
        organicApps.clear();
        mColorsList.clear();
        mFontFamilyList.clear();
        selectedImages.clear();
        List_selections.clearObject();
        super.onCreate();
    }
}
