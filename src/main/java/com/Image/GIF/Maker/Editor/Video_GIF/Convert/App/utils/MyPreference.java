/*
 * Reads and writes boolean settings in one private preferences file; each getInstance call builds
 * a new wrapper over it.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class MyPreference {
    private final SharedPreferences preferences;

    private MyPreference(Context context) {
        preferences = context.getSharedPreferences("gif_maker_preferences", Context.MODE_PRIVATE);
    }

    public static MyPreference getInstance(Context context) {
        // The application context keeps the wrapper from holding on to an activity.
        return new MyPreference(context.getApplicationContext());
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply saves to disk in the background; reads see the new value at once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
