/*
 * Records on the detail screen whether its ad loaded. adLoaded is set true on load and false on
 * any error, while clicks and impressions are ignored.
 */
package app.listener;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.belvirio.birthdayreminder.activities.DetailActivity;

public class DetailAdListener implements AdListener {

    private final DetailActivity activity;

    public DetailAdListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        activity.adLoaded = false;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        activity.adLoaded = true;
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
