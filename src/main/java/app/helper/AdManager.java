/*
 * Wraps Firebase Analytics and Facebook Audience Network ads around one Context. Both constructors
 * set up analytics, and the two-argument one also starts loading an interstitial. Screen and event
 * logging attach DeviceInfo details to each event. showInterstitialThen counts calls in the shared
 * AppConfig.clickCount and, on every interstitialAdClick-th call, shows the preloaded interstitial
 * when it is ready. Otherwise it hands straight to the AdCallback, and each attempt preloads the
 * next ad. Dialog helpers, RTL and status-bar styling, and encoded request parameters are side
 * utilities on the same context.
 */
package app.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belvirio.birthdayreminder.R;

import app.ads.AdCallback;
import app.api.ParamMap;
import app.common.platform.device.DeviceInfo;

public class AdManager {
  /**
   * Null until loadInterstitial runs with a network and interstitials enabled; each later
   * successful load replaces it with a fresh instance.
   */
  public InterstitialAd interstitial;
  public Context mContext;
  /**
   * Stays null with the one-argument constructor, so showInterstitialThen needs an AdManager built
   * with a callback.
   */
  public AdCallback callback;
  public FirebaseAnalytics analytics;

  /**
   * The dialog's only button just dismisses it; an Activity is required to host the dialog window.
   */
  public static void showAlert(Activity context, String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setMessage(message);
    builder
            .setPositiveButton(R.string.ok_button, (dialog, which) -> dialog.dismiss())
            .show();
  }

  public static void showTitledAlert(Activity context, String title, String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(title);
    builder.setMessage(message);
    builder
            .setPositiveButton(R.string.ok_button, (dialog, which) -> dialog.dismiss())
            .show();
  }

  public AdManager(Context mContext) {
    this.mContext = mContext;
    initAnalytics();
  }

  public AdManager(Context mContext, AdCallback callback) {
    this.mContext = mContext;
    this.callback = callback;
    initAnalytics();
    // Starts loading at once, so an ad may be ready by the first frequency hit in
    // showInterstitialThen.
    loadInterstitial();
  }

  /**
   * Adds package name, a signature and salt pair, device name, OS release and Android ID into the
   * caller's own params, then Base64-encodes params.toString(); each call builds a new
   * DeviceSignature, so salt and signature differ per call.
   */
  public String buildEncodedParams(ParamMap params) {
    DeviceSignature sign = new DeviceSignature();
    params.addString("package_name", mContext.getPackageName());
    params.addString("sign", sign.signature);
    params.addString("salt", sign.salt);
    params.addString("device_name", AppUtils.getDeviceName());
    params.addString("android_version", Build.VERSION.RELEASE);
    params.addString("uuid", getAndroidId());
    // Base64.DEFAULT inserts line breaks every 76 output characters, so a long result spans
    // several lines.
    byte[] encoded = Base64.encode(params.toString().getBytes(), Base64.DEFAULT);
    return new String(encoded);
  }

  public void applyRtlLayout(Window window) {
    // Only the exact resource text true flips the layout; the API 17 check guards
    // setLayoutDirection, which older releases lack.
    if (mContext.getResources().getString(R.string.isRTL).equals("true")) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
      }
    }
  }

  @SuppressLint("HardwareIds")
  public String getAndroidId() {
    return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * Final, so a subclass cannot change it while the constructors call it; 300000 ms sets a
   * five-minute session timeout.
   */
  public final void initAnalytics() {
    analytics = FirebaseAnalytics.getInstance(mContext);
    analytics.setAnalyticsCollectionEnabled(true);
    analytics.setSessionTimeoutDuration(300000L);
  }

  public void logScreenView(Class screen) {
    Bundle bundle = new Bundle();
    // Keeps only ASCII letters, digits and underscore so the class name works as an event name;
    // the same cleaned name also goes into select_content.
    String screenName = screen.getSimpleName().replaceAll("[^A-Za-z0-9_]", "");
    bundle.putString("select_content", screenName);
    // Add device details to the event.
    bundle.putString("device_id", DeviceInfo.getInstance(mContext).deviceId);
    bundle.putString("device_name", DeviceInfo.getInstance(mContext).deviceName);
    bundle.putString("app_version", DeviceInfo.getInstance(mContext).appVersion);
    bundle.putString("os_version", DeviceInfo.getInstance(mContext).osVersion);
    analytics.logEvent(screenName, bundle);
  }

  public void logEvent(String event) {
    Bundle params = new Bundle();
    // Only the event name is filtered while select_content keeps the raw text: Open Settings! logs
    // as OpenSettings with select_content Open Settings!.
    String filtered = event.replaceAll("[^A-Za-z0-9_]", "");
    params.putString("select_content", event);
    // Add device details to the event.
    params.putString("device_id", DeviceInfo.getInstance(mContext).deviceId);
    params.putString("device_name", DeviceInfo.getInstance(mContext).deviceName);
    params.putString("app_version", DeviceInfo.getInstance(mContext).appVersion);
    params.putString("os_version", DeviceInfo.getInstance(mContext).osVersion);
    analytics.logEvent(filtered, params);
  }

  public boolean isNetworkConnected() {
    final ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing connectivity service counts as offline.
    if (conMgr == null)
      return false;
    NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
    if (netInfo != null) {
      // Any single network in CONNECTED state is enough; a null or empty list falls through to
      // false.
      for (int i = 0; i < netInfo.length; i++)
        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
          return true;
    }
    return false;
  }

  public void loadInterstitial() {
    // When offline or disabled nothing changes, so interstitial keeps whatever it held before,
    // possibly null.
    if (isNetworkConnected() && AppConfig.interstitialAd) {
      Log.e("loadInter", "TRUE : " + AppConfig.interstitialAdId);
      interstitial = new InterstitialAd(mContext, AppConfig.interstitialAdId);
      interstitial.loadAd();
    }
  }

  public void applyStatusBarStyle(Window window) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
    }
  }

  /**
   * Returns null when banners are disabled, so callers must check; the view joins the container
   * before it loads.
   */
  public AdView addBannerAd(LinearLayout mAdView) {
    if (AppConfig.bannerAd) {
      AdView adView = new AdView(mContext, AppConfig.bannerAdId, AdSize.BANNER_HEIGHT_50);
      mAdView.addView(adView);
      adView.loadAd();
      return adView;
    }
    return null;
  }

  /* Shows an interstitial every few clicks, then hands over to the callback */
  public void showInterstitialThen(final int id, final String tag) {
    // Every call is counted. With interstitialAdClick 3, calls 3, 6, 9… try an ad and the rest go
    // straight to the callback. A frequency of 0 throws ArithmeticException.
    AppConfig.clickCount++;
    if (AppConfig.clickCount % AppConfig.interstitialAdClick == 0) {
      Log.e("showInterAd", "Clicked");
      if (isNetworkConnected() && AppConfig.interstitialAd && interstitial != null) {
        // Only dismissal does anything: it posts the callback 500 ms later on a Handler made on
        // the thread delivering the dismissal, which therefore needs a Looper.
        interstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
          @Override
          public void onInterstitialDisplayed(Ad ad) {
          }

          @Override
          public void onInterstitialDismissed(Ad ad) {
            new Handler().postDelayed(() ->
                    callback.onAdFinished(id, tag), 500);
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

        // A shown ad leaves the callback to the dismissal handler; an unready ad calls it at once
        // so the caller is not kept waiting.
        if (interstitial.isAdLoaded()) {
          Log.e("showInterAd", "Interstitial Ad Loaded");
          interstitial.show();
        } else {
          Log.d("showInterAd", "Interstitial Ad not Loaded");
          callback.onAdFinished(id, tag);
        }
        // Preloads the next interstitial after every attempt, whether or not one was shown.
        loadInterstitial();
      } else {
        Log.e("", "isNetworkAvailable > " + isNetworkConnected() + " && AppConstant.isInterAd > " + AppConfig.interstitialAd + " && mInterstitial > " + interstitial);
        callback.onAdFinished(id, tag);
      }
    } else {
      callback.onAdFinished(id, tag);
    }
  }

  /**
   * Returns null for a manager built without a callback.
   */
  public static AdCallback getCallback(AdManager mAdManager) {
    return mAdManager.callback;
  }
}
