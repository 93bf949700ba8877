package com.belvirio.birthdayreminder;

import android.app.Application;
import android.content.Context;

import com.facebook.ads.InterstitialAd;

import app.helper.AppConfig;
import prdownloader.PRDownloaderConfig;

/**
 * The application. It keeps the app context for helpers that have none, and the interstitial
 * shown before screens are opened.
 */
public class MyApplication extends Application {
    public static Context appContext;
    public static MyApplication instance;
    public static boolean isInForeground = false;
    public static InterstitialHelper interstitialHelper = new InterstitialHelper();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        PRDownloaderConfig.initialize(this);
    }

    /**
     * Loads a new interstitial when the fetched ad settings allow it.
     */
    public void loadAds() {
        if (AppConfig.interstitialAd) {
            interstitialHelper.interstitial = new InterstitialAd(this, AppConfig.interstitialAdId);
            interstitialHelper.interstitial.loadAd();
        }
    }
}
