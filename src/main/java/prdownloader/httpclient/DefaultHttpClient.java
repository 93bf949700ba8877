package prdownloader.httpclient;

import prdownloader.internal.DownloaderComponents;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpClient {

    /**
     * Opens a GET of url with the timeouts and the user agent of the downloader's components.
     */
    public HttpURLConnection connect(String url) throws IOException {
        DownloaderComponents components = DownloaderComponents.instance;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(components.connectTimeout);
        connection.setReadTimeout(components.readTimeout);
        connection.setRequestProperty("User-Agent", components.userAgent);
        return connection;
    }
}
