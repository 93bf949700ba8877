package prdownloader;

/**
 * Told on the main thread how a download ended.
 */
public interface b_2 {
    void onDownloadComplete();

    void onError(String message);
}
