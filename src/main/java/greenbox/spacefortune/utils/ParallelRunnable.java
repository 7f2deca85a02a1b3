/*
 * Runs tasks off the calling thread on one static cached thread pool, which reuses idle threads
 * and creates new ones as needed.
 */
package greenbox.spacefortune.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ParallelRunnable {

    private static final ExecutorService poolExecutor;

    static {
        poolExecutor = Executors.newCachedThreadPool();
    }

    public static void run(Runnable runnable) {
        poolExecutor.submit(runnable);
    }
}
