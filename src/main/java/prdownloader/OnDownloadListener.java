package prdownloader;

/**
 * Told on the main thread how a download ended.
 */
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(String message);
}
