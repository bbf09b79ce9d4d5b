// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here). No ad ever loads, so
// none of these callbacks is called by the stand-ins.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
