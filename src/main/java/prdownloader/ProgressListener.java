package prdownloader;

/**
 * Receives Progress objects with current and total byte counts.
 */
public interface ProgressListener {

    /**
     * Invoked to report the progress of a download.
     *
     * @param progress The progress object containing information about the progress
     */
    void onProgress(Progress progress);
}
