/*
 * A callback that takes the finished Task and returns its own result; it may throw any Exception.
 */
package task;

/**
 * Work that runs once a task has completed, with that task as its input.
 */
public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
