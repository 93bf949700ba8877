/*
 * A process-wide singleton that holds the one DefaultExecutorSupplier used by downloads.
 */
package prdownloader.core;

public class Core {
    private static final Core instance = new Core();

    public final DefaultExecutorSupplier executorSupplier = new DefaultExecutorSupplier();

    public static Core getInstance() {
        return instance;
    }
}
