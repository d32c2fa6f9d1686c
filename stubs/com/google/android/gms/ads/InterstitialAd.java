// Stand-in for the Google Mobile Ads SDK (AdMob), which this app can't reach here: an interstitial
// that loads any non-blank ad unit id, later on the main thread, and is closed as soon as it shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The request is ignored here, unlike the SDK, which sends it with the load.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            } else {
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        Log.i("AdMob stand-in", "interstitial " + adUnitId + " shown, then closed");
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
