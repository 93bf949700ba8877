/*
 * initialize fills the shared DownloaderComponents instance with timeouts, a user agent, a
 * database helper and an HTTP client, and then initializes the request queue. wrapForSerialization
 * returns a z3 unchanged if it is already an a4 or b4; otherwise it wraps it in a4 if it is
 * Serializable and in b4 if not.
 */
package prdownloader;

import android.content.Context;

import e.c.a.b.h.f.a4;
import e.c.a.b.h.f.b4;
import e.c.a.b.h.f.z3;

import prdownloader.database.DatabaseHelper;
import prdownloader.httpclient.DefaultHttpClient;
import prdownloader.internal.DownloadRequestQueue;
import prdownloader.internal.DownloaderComponents;

import java.io.Serializable;

public class PRDownloaderConfig {

    public static void initialize(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper();
        DownloaderComponents components = DownloaderComponents.instance;
        components.readTimeout = 20000;
        components.connectTimeout = 20000;
        components.userAgent = "PRDownloader";
        components.databaseHelper = databaseHelper;
        components.httpClient = new DefaultHttpClient();
        // Runs after every component field is assigned, so the queue starts with the configured
        // values in place.
        DownloadRequestQueue.initialize();
    }

    public static <T> z3<T> wrapForSerialization(z3<T> g) {
        if ((g instanceof b4) || (g instanceof a4)) {
            // Already wrapped
            return g;
        }

        if (g instanceof Serializable) {
            return new a4<>(g);
        } else {
            return new b4<>(g);
        }
    }
}
