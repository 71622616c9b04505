/*
 * Factories for the executors used by the task code: a thread pool sized from the processor count,
 * and an executor that runs work inline on the caller's thread.
 */
package task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executors for the Android runtime.
 */
final class PlatformExecutors {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private PlatformExecutors() {
    }

    /**
     * A pool sized to the device: one core thread more than the processors, twice the processors
     * plus one at most, idle threads ending after a second.
     */
    static ExecutorService newCachedThreadPool() {
        // With 4 processors the core size is 5 and the maximum 9; the queue has no capacity bound.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CPU_COUNT + 1, CPU_COUNT * 2 + 1,
                1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets even core threads end after the one-second idle time, so an unused pool holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Runs each command at once on the thread that hands it in.
     */
    static Executor defaultExecutor() {
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };
    }
}
