// Stand-in for the Facebook Audience Network SDK, which this app can't reach here: an interstitial
// that loads any non-blank placement id, later on the main thread, and is dismissed as soon as it shows.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.trim().isEmpty()) {
                listener.onError(this, new AdError("blank placement id"));
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    public void show() {
        Log.i("Audience Network stand-in", "interstitial " + placementId + " shown, then dismissed");
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
    }
}
