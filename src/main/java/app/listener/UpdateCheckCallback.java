package app.listener;

import android.content.Context;
import android.util.Log;

import c.z.z;

import com.facebook.ads.AdView;
import com.belvirio.birthdayreminder.MyApplication;
import com.belvirio.birthdayreminder.activities.MainActivity;

import e.c.a.d.a.a.h_2;
import e.c.a.d.a.a.w;
import e.c.a.d.a.a.x;
import e.c.c.v.r;
import app.callback.DataFetchCallback;
import app.model.AppInfo;
import app.helper.AppConfig;

/**
 * Once app info is fetched, it stops the helper and loads the banner ad. When AppConfig.showUpdate
 * is set, it starts the update check.
 */
public class UpdateCheckCallback implements DataFetchCallback {

    private final MainActivity activity;

    public UpdateCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFetched(AppInfo appInfo) {
        activity.helper.stop();
        activity.adView = activity.statusBarHelper.loadBannerAd(activity.linearLayoutMain);
        // A null banner gets no ad listener.
        if (activity.adView != null)
            activity.adView.buildLoadAdConfig().withAdListener(new MainAdListener(activity));

        MyApplication.instance.loadAds();

        Log.e("Update", "show_update > " + AppConfig.showUpdate);
        Log.e("Update", "force_update > " + AppConfig.forceUpdate);
        if (AppConfig.showUpdate) {
            activity.statusBarHelper.logEvent("display_update");
            Log.e("android_version", r.y(activity));
            Log.e("release_version", AppConfig.releaseVersion);

            Context context = activity.getApplicationContext();
            x updateComponent;
            // Lazily create the shared app update component
            synchronized (w.class) {
                if (w.a == null) {
                    Context appContext = context.getApplicationContext();
                    // Falls back to the given context when getApplicationContext() returns null.
                    h_2 module = new h_2(appContext != null ? appContext : context);
                    z.g0(module, h_2.class);
                    w.a = new x(module);
                }
                updateComponent = w.a;
            }
            activity.appUpdateManager = updateComponent.f.a();
            activity.appUpdateManager.c(activity);

            activity.checkForUpdate(AppConfig.forceUpdate);
        }
    }

    @Override
    public void onFetchFailed() {
        // On failure it only logs; no ad loads and no update check runs.
        Log.e(MainActivity.TAG, "failed to fetch about data");
    }
}
