/*
 * Runs one download request on a worker thread. It connects through the shared http client and
 * streams the body to dirPath/fileName in 8192-byte chunks. When the stream ends, it sets the
 * final status, removes the request from the queue map and posts the end callback. Progress and
 * end callbacks both go through the main-thread executor, so listeners run there.
 */
package prdownloader.internal;

import prdownloader.Progress;
import prdownloader.Status;
import prdownloader.core.Core;
import prdownloader.request.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;

/**
 * Downloads a request's url into dirPath/fileName, reports its progress, takes it off the queue
 * and then tells its listener, both on the main thread.
 */
public class DownloadRunnable implements Runnable {
    public final DownloadRequest request;

    public DownloadRunnable(DownloadRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        Executor mainThread = Core.getInstance().executorSupplier.mainThreadExecutor;
        request.status = Status.RUNNING;
        String error = null;
        HttpURLConnection connection = null;
        try {
            connection = DownloaderComponents.instance.httpClient.connect(request.url);
            int code = connection.getResponseCode();
            // Only 2xx answers are downloaded. A 404, for example, becomes the error message
            // "java.io.IOException: HTTP 404" through e.toString().
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code);
            }
            // getContentLength gives -1 when the server sends no length, so total can be -1 in
            // every Progress.
            long total = connection.getContentLength();
            long current = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(request.dirPath, request.fileName))) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    // A new Progress is made for each chunk because the lambda runs later on the
                    // main thread and must keep this chunk's counts.
                    Progress progress = new Progress(current, total);
                    mainThread.execute(() -> request.onProgressListener.onProgress(progress));
                }
            }
        } catch (IOException e) {
            error = e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The status and the removal from the map are set on the worker before the end callback is
        // posted, so the listener sees the request finished and gone from the queue.
        request.status = error == null ? Status.COMPLETED : Status.FAILED;
        DownloadRequestQueue.getInstance().currentRequestMap.remove(request.downloadId);
        // error is reassigned above, so it is copied into a local that the lambda can capture.
        String message = error;
        mainThread.execute(() -> {
            if (message == null) {
                request.onDownloadListener.onDownloadComplete();
            } else {
                request.onDownloadListener.onError(message);
            }
        });
    }
}
