package prdownloader.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads run on downloadExecutor; their listeners are called through mainThreadExecutor.
 */
public class DefaultExecutorSupplier {
    public final ExecutorService downloadExecutor = Executors.newCachedThreadPool();
    public final Executor mainThreadExecutor = new Handler(Looper.getMainLooper())::post;
}
