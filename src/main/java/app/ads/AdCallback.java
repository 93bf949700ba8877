package app.ads;

/**
 * Runs the clicked action once any interstitial shown for it is over.
 */
public interface AdCallback {
    void onAdFinished(int id, String tag);
}
