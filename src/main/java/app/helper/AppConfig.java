package app.helper;

import app.model.AppInfo;

/**
 * App-wide settings. The app info and ad settings are filled by AppInfoHandler once the server
 * answers; until then the defaults below apply.
 */
public class AppConfig {

    /**
     * The server's base address. The system property "api.server" points it elsewhere, for
     * example at a local stand-in.
     */
    public static String serverUrl = System.getProperty("api.server", "https://app.example");

    /* Event categories; the first one is the default */
    public static String[] categories = {"Birthday", "Engagement Anniversary", "Wedding Anniversary", "Special Day"};

    public static String prefsName = "preferences";

    public static boolean isPushNotification = false;
    public static boolean analyticsEnabled = false;

    public static AppInfo appInfo;
    public static String releaseVersion;
    public static boolean showUpdate = false;
    public static boolean forceUpdate = false;
    public static Boolean showUpdateFlow = false;

    public static String bannerAdId;
    public static String interstitialAdId;
    public static boolean bannerAd = false;
    public static boolean interstitialAd = false;
    public static String publisherId;
    /* An interstitial may show on every n-th click */
    public static int interstitialAdClick = 3;
    public static int clickCount = 0;
}
