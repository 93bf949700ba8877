// Stand-in for Facebook Audience Network's AdView: shows no ad; a load ends empty at once, told to the listener.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
        loaded = true;
        if (listener != null) listener.onAdLoaded(this);
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    /** Takes effect at once: a listener set after the load is told of it when it is set. */
    public class LoadConfig {
        public LoadConfig withAdListener(AdListener adListener) {
            listener = adListener;
            if (loaded) adListener.onAdLoaded(AdView.this);
            return this;
        }
    }
}
