package com.belvirio.birthdayreminder;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import app.helper.AppConfig;

/**
 * Shows the loaded interstitial before a screen is opened.
 */
public class InterstitialHelper {
    public InterstitialAd interstitial;

    public boolean isAdLoaded() {
        return interstitial != null && interstitial.isAdLoaded();
    }

    public boolean isAdEnabled() {
        return AppConfig.interstitialAd;
    }

    /**
     * The intent starts once the ad is closed, and finish then closes the calling activity. A new
     * ad is loaded for the next time.
     */
    public void showAdThen(final Activity activity, final Intent intent, final boolean finish) {
        interstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                activity.startActivity(intent);
                if (finish) {
                    activity.finish();
                }
                MyApplication.instance.loadAds();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitial.show();
    }
}
