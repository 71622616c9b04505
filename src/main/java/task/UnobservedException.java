/*
 * An unchecked wrapper that keeps the unread task error as its cause.
 */
package task;

/**
 * Wraps an error that was set on a task and never read before the task was collected.
 */
public class UnobservedException extends RuntimeException {
    public UnobservedException(Throwable cause) {
        super(cause);
    }
}
