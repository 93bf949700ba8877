/*
 * Holds a request's three fixed values, url, dirPath and fileName, which the DownloadRequest
 * constructor copies.
 */
package prdownloader.request;

public class DownloadRequestBuilder {
    public final String url;
    public final String dirPath;
    public final String fileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }
}
