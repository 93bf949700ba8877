// Stand-in for Facebook Audience Network's InterstitialAd: loads empty at once; show() displays and dismisses it.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        loaded = true;
        if (listener != null) listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** A loaded ad is shown once: the listener hears it displayed, then dismissed. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    /** Takes effect at once: a listener set after the load is told of it when it is set. */
    public class LoadConfig {
        public LoadConfig withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            if (loaded) adListener.onAdLoaded(InterstitialAd.this);
            return this;
        }
    }
}
