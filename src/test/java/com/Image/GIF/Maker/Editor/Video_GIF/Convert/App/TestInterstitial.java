package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import org.robolectric.RuntimeEnvironment;

/**
 * An interstitial whose loading the test decides, as the ad service would: loaded or not, shown
 * once, and a later load failure reported to the listener the screen set.
 */
public class TestInterstitial extends InterstitialAd {
    public AdListener listener;
    public boolean loaded;
    public int shown;

    public TestInterstitial(boolean loaded) {
        super(RuntimeEnvironment.getApplication());
        this.loaded = loaded;
    }

    @Override
    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void show() {
        shown++;
        loaded = false;
    }

    public void failToLoad() {
        listener.onAdFailedToLoad(new LoadAdError());
    }
}
