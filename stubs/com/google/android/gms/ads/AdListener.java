// Stand-in for the Google Mobile Ads SDK (AdMob), which this app can't reach here:
// the interstitial callbacks DR_Splash_Screen overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
