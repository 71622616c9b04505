/*
 * Wraps a task created in its constructor and completes it: each try method returns false once the
 * task is already complete, and the matching set method turns that false into
 * IllegalStateException, so setResult followed by setError throws on the second call.
 */
package task;

/**
 * Represents the producing side of a {@code Task<TResult>}.
 */
@SuppressWarnings("unused")
public class TaskCompletionSource<TResult> {
    private final Task<TResult> task;

    public TaskCompletionSource() {
        task = new Task<>();
    }

    /**
     * Returns the same task on every call.
     */
    public Task<TResult> getTask() {
        return task;
    }

    public void setCancelled() {
        if (!trySetCancelled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    public void setError(Exception error) {
        if (!trySetError(error)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }

    public void setResult(TResult result) {
        if (!trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    public boolean trySetCancelled() {
        return task.trySetCancelled();
    }

    public boolean trySetError(Exception error) {
        return task.trySetError(error);
    }

    public boolean trySetResult(TResult result) {
        return task.trySetResult(result);
    }
}
