package prdownloader.internal;

import prdownloader.request.DownloadRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The requests being downloaded, by download id; a request leaves the map when it ends.
 */
public class DownloadRequestQueue {
    private static DownloadRequestQueue instance;

    public final Map<Integer, DownloadRequest> currentRequestMap = new ConcurrentHashMap<>();
    public final AtomicInteger sequenceGenerator = new AtomicInteger();

    public static void initialize() {
        instance = new DownloadRequestQueue();
    }

    public static DownloadRequestQueue getInstance() {
        return instance;
    }
}
