/*
 * Carries a cancel flag that any thread may set and that stays set; work calls
 * throwIfCancellationRequested to stop with a CancellationException.
 */
package task;

import java.util.concurrent.CancellationException;

/**
 * Lets a caller cancel work that has not started yet: scheduled work checks it before running.
 */
public class CancellationToken {
    /**
     * volatile makes a cancel on one thread visible to checks on other threads.
     */
    private volatile boolean cancellationRequested;

    public void cancel() {
        cancellationRequested = true;
    }

    public void throwIfCancellationRequested() throws CancellationException {
        if (cancellationRequested) {
            throw new CancellationException();
        }
    }
}
