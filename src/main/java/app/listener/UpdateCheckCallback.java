/*
 * Runs on the main screen after the app-info fetch and writes its results into MainActivity's
 * fields. adView receives the banner, and appUpdateManager receives a new update manager. A failed
 * fetch is only logged, so neither the banner nor the update check starts in that case.
 */
package app.listener;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AdView;
import com.belvirio.birthdayreminder.MyApplication;
import com.belvirio.birthdayreminder.activities.MainActivity;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import app.helper.AppUtils;
import app.callback.DataFetchCallback;
import app.model.AppInfo;
import app.helper.AppConfig;

/**
 * Once app info is fetched, it stores it in the about table and loads the banner ad. When
 * AppConfig.showUpdate is set, it starts the update check.
 */
public class UpdateCheckCallback implements DataFetchCallback {

    private final MainActivity activity;

    public UpdateCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFetched(AppInfo appInfo) {
        activity.database.insertAbout();
        activity.adView = activity.adManager.addBannerAd(activity.linearLayoutMain);
        // addBannerAd can return null, so the listener that sets bannerLoaded is attached only
        // when a banner view exists.
        if (activity.adView != null)
            activity.adView.buildLoadAdConfig().withAdListener(new MainAdListener(activity));

        MyApplication.instance.loadAds();

        Log.e("Update", "show_update > " + AppConfig.showUpdate);
        Log.e("Update", "force_update > " + AppConfig.forceUpdate);
        if (AppConfig.showUpdate) {
            activity.adManager.logEvent("display_update");
            Log.e("android_version", AppUtils.getVersionName(activity));
            Log.e("release_version", AppConfig.releaseVersion);

            Context context = activity.getApplicationContext();
            activity.appUpdateManager = AppUpdateManagerFactory.create(context);
            // The activity is registered as a listener before checkForUpdate runs, so it hears the
            // state of any update that check starts. forceUpdate is passed through unchanged.
            activity.appUpdateManager.registerListener(activity);

            activity.checkForUpdate(AppConfig.forceUpdate);
        }
    }

    @Override
    public void onFetchFailed() {
        Log.e(MainActivity.TAG, "failed to fetch about data");
    }
}
