/*
 * Carries a download's target and its callbacks. url, dirPath and fileName come from the builder;
 * the listeners, id, status and sequence number are set afterwards.
 */
package prdownloader.request;

import prdownloader.ProgressListener;
import prdownloader.Status;
import prdownloader.OnDownloadListener;

/**
 * One download of url into dirPath/fileName.
 */
public class DownloadRequest {
    public final String url;
    public final String dirPath;
    public final String fileName;
    public ProgressListener onProgressListener;
    public OnDownloadListener onDownloadListener;
    public int downloadId;
    /**
     * volatile so that a status written by DownloadRunnable on its worker thread is visible to
     * other threads.
     */
    public volatile Status status;
    public int sequenceNumber;

    public DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
    }
}
