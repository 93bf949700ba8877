/*
 * A single shared holder of timeouts, user agent, database helper and http client.
 * DownloadRunnable uses httpClient, so that field must be set before any download runs.
 */
package prdownloader.internal;

import prdownloader.database.DatabaseHelper;
import prdownloader.httpclient.DefaultHttpClient;

/**
 * The downloader's settings, filled once by PRDownloaderConfig.initialize.
 */
public class DownloaderComponents {
    public static final DownloaderComponents instance = new DownloaderComponents();

    public int readTimeout;
    public int connectTimeout;
    public String userAgent;
    public DatabaseHelper databaseHelper;
    public DefaultHttpClient httpClient;
}
