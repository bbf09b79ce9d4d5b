// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here). No ad ever loads:
// isLoaded() stays false and loadAd reports nothing, so callers go on as they do without an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
