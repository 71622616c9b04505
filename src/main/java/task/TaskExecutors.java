/*
 * Keeps one process-wide instance holding a cached thread pool, a single-thread scheduler and a
 * depth-limited executor; Task takes the pool through getExecutor and the depth-limited executor
 * through getDirectExecutor. The depth-limited executor falls back to that same pool, so both
 * routes share its threads.
 */
package task;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class TaskExecutors {

    private static final TaskExecutors INSTANCE = new TaskExecutors();
    private final ExecutorService cachedPool;
    private final ScheduledExecutorService scheduler;
    private final Executor executor;

    private TaskExecutors() {
        // On Android the pool comes from PlatformExecutors; elsewhere it is a standard cached
        // pool.
        if (isAndroidRuntime()) {
            cachedPool = PlatformExecutors.newCachedThreadPool();
            scheduler = Executors.newSingleThreadScheduledExecutor();
        } else {
            cachedPool = Executors.newCachedThreadPool();
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        executor = new DepthLimitedExecutor();
    }

    public static ExecutorService getExecutor() {
        return INSTANCE.cachedPool;
    }


    static Executor getDirectExecutor() {
        return INSTANCE.executor;
    }

    private static boolean isAndroidRuntime() {
        String javaRuntimeName = System.getProperty("java.runtime.name");
        if (javaRuntimeName == null) {
            return false;
        }
        // A missing property means not Android. Lowercasing with Locale.US keeps the result
        // independent of the device locale, so a name such as "Android Runtime" still contains
        // "android".
        return javaRuntimeName.toLowerCase(Locale.US).contains("android");
    }

    /**
     * Runs commands on the calling thread until the nesting depth exceeds the limit,
     * then hands them to the shared pool.
     */
    private static class DepthLimitedExecutor implements Executor {

        private static final int MAX_DEPTH = 15;
        /**
         * Counted per thread, so nesting on one thread never pushes another thread's commands to
         * the pool.
         */
        private ThreadLocal<Integer> depth;

        private DepthLimitedExecutor() {
            depth = new ThreadLocal<>();
        }

        private int decrementDepth() {
            Integer boxedDepth = depth.get();
            if (boxedDepth == null) {
                boxedDepth = 0;
            }
            int newDepth = boxedDepth - 1;
            if (newDepth == 0) {
                // Removing the entry at zero leaves no value behind on threads that live on in a
                // pool.
                depth.remove();
            } else {
                depth.set(newDepth);
            }
            return newDepth;
        }

        private int incrementDepth() {
            Integer boxedDepth = depth.get();
            if (boxedDepth == null) {
                boxedDepth = 0;
            }
            int newDepth = boxedDepth + 1;
            depth.set(newDepth);
            return newDepth;
        }

        @Override
        public void execute(Runnable command) {
            int newDepth = incrementDepth();
            try {
                // A thread already 15 deep gets newDepth 16 here, so the command goes to the pool;
                // the finally step restores 15 even if the command throws.
                if (newDepth <= MAX_DEPTH) {
                    command.run();
                } else {
                    getExecutor().execute(command);
                }
            } finally {
                decrementDepth();
            }
        }
    }
}
