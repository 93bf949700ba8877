/*
 * Keeps MainActivity's bannerLoaded flag in step with the banner ad: true after a load, false
 * after an error. Clicks and logged impressions get no handling and are left empty.
 */
package app.listener;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.belvirio.birthdayreminder.activities.MainActivity;

public class MainAdListener implements AdListener {

    private final MainActivity activity;

    public MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // An error clears bannerLoaded, even after an earlier successful load.
        activity.bannerLoaded = false;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        activity.bannerLoaded = true;
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
