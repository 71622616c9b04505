/*
 * A Task completes at most once, with a result, an error or cancellation, through the
 * package-private trySet methods that TaskCompletionSource wraps. Continuations added before
 * completion wait in a list that the completing call runs in order while holding the task's lock;
 * ones added afterwards are scheduled at once. Each continueWith, continueWithTask and onSuccess
 * call returns a new task fed by its own TaskCompletionSource, so chains form by linking sources.
 * An error that no one reads through getError is handed to a notifier whose finalizer can report
 * it to the static unobserved handler.
 */
package task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Represents an asynchronous operation.
 */
public class Task<TResult> {

    public static final ExecutorService EXECUTOR;
    /**
     * The depth-limited executor from TaskExecutors runs commands inline on the calling thread and
     * moves to the shared pool past 15 nested levels. The one-argument continueWith,
     * continueWithTask and onSuccess all use this one, not IMMEDIATE_EXECUTOR.
     */
    private static final Executor immediateExecutor;
    public static final Executor IMMEDIATE_EXECUTOR;
    /**
     * Completed tasks built once and handed out by forResult and cancelled, so every caller asking
     * for a null, true, false or cancelled task gets the same instance.
     */
    private static Task<?> NULL_RESULT;
    private static Task<Boolean> TRUE_RESULT;
    private static Task<Boolean> FALSE_RESULT;
    private static Task<?> CANCELLED;
    /**
     * Pending callbacks; set to null once the task completes, which is why the continue methods
     * check isCompleted under the same lock before adding.
     */
    private List<Continuation<TResult, Void>> continuations;
    private boolean completed;
    private Exception error;
    private boolean errorObserved;
    private TResult result;
    private boolean cancelled;
    private UnobservedErrorNotifier unobservedNotifier;
    /**
     * Read without the lock, so volatile makes a newly installed handler visible to every thread.
     */
    private static volatile UnobservedExceptionHandler unobservedHandler;
    private final Object lock;

    static {
        EXECUTOR = TaskExecutors.getExecutor();
        immediateExecutor = TaskExecutors.getDirectExecutor();
        IMMEDIATE_EXECUTOR = PlatformExecutors.defaultExecutor();
        NULL_RESULT = new Task<>(null);
        TRUE_RESULT = new Task<>(Boolean.TRUE);
        FALSE_RESULT = new Task<>(Boolean.FALSE);
        // The literal true matches the boolean constructor exactly and so builds a cancelled task,
        // while new Task<>(Boolean.TRUE) above matches the TResult constructor without unboxing
        // and builds a task whose result is TRUE.
        CANCELLED = new Task<>(true);
    }

    Task() {
        this.lock = new Object();
        this.continuations = new ArrayList<>();
    }

    private Task(boolean cancelled) {
        this.lock = new Object();
        this.continuations = new ArrayList<>();
        if (cancelled) {
            trySetCancelled();
        } else {
            trySetResult(null);
        }
    }

    private Task(TResult result) {
        this.lock = new Object();
        this.continuations = new ArrayList<>();
        trySetResult(result);
    }

    public static <TResult> Task<TResult> call(final Callable<TResult> callable, Executor executor) {
        return callWithToken(callable, executor, null);
    }

    /**
     * The token is checked once, just before the callable starts, not while it runs. With an
     * inline executor the callable runs inside execute on the caller's thread.
     */
    public static <TResult> Task<TResult> callWithToken(final Callable<TResult> callable, Executor executor, final CancellationToken ct) {
        final TaskCompletionSource<TResult> completionSource = new TaskCompletionSource<>();
        try {
            executor.execute(new Runnable() {
                public void run() {
                    try {
                        if (ct != null) {
                            ct.throwIfCancellationRequested();
                        }

                        completionSource.setResult(callable.call());
                    } catch (CancellationException e) {
                        completionSource.setCancelled();
                    } catch (Exception e) {
                        completionSource.setError(e);
                    }
                }
            });
        } catch (Exception e) {
            // If the executor refuses the command, the returned task fails with the refusal
            // wrapped in ExecutorException instead of the exception reaching the caller.
            completionSource.setError(new ExecutorException(e));
        }

        return completionSource.getTask();
    }

    @SuppressWarnings("unchecked")
    public static <TResult> Task<TResult> cancelled() {
        return (Task<TResult>) CANCELLED;
    }

    /**
     * Runs a continuation that itself returns a task and then copies that inner task's outcome
     * into tcs; a null inner task completes tcs with a null result.
     */
    private static <TContinuationResult, TResult> void scheduleTaskContinuation(
            final TaskCompletionSource<TContinuationResult> tcs,
            final Continuation<TResult, Task<TContinuationResult>> continuation,
            final Task<TResult> task,
            Executor executor,
            final CancellationToken ct) {
        try {
            executor.execute(new Runnable() {
                public void run() {
                    try {
                        if (ct != null) {
                            ct.throwIfCancellationRequested();
                        }

                        Task<TContinuationResult> result = continuation.then(task);
                        if (result == null) {
                            tcs.setResult(null);
                        } else {
                            result.continueWith(new Continuation<TContinuationResult, Void>() {
                                public Void then(Task<TContinuationResult> task) {
                                    try {
                                        // The token is checked again when the inner task finishes,
                                        // so a cancellation requested while it ran cancels tcs
                                        // even if the inner task succeeded.
                                        if (ct != null) {
                                            ct.throwIfCancellationRequested();
                                        }
                                    } catch (CancellationException e) {
                                        tcs.setCancelled();
                                        return null;
                                    }

                                    if (task.isCancelled()) {
                                        tcs.setCancelled();
                                    } else if (task.isFaulted()) {
                                        tcs.setError(task.getError());
                                    } else {
                                        tcs.setResult(task.getResult());
                                    }

                                    return null;
                                }
                            });
                        }
                    } catch (CancellationException e) {
                        tcs.setCancelled();
                    } catch (Exception e) {
                        tcs.setError(e);
                    }
                }
            });
        } catch (Exception e) {
            tcs.setError(new ExecutorException(e));
        }
    }

    /**
     * Runs a continuation on the executor and completes tcs with its value, with cancellation and
     * failures mapped as in callWithToken.
     */
    private static <TContinuationResult, TResult> void scheduleContinuation(
            final TaskCompletionSource<TContinuationResult> tcs,
            final Continuation<TResult, TContinuationResult> continuation,
            final Task<TResult> task,
            Executor executor,
            final CancellationToken ct) {
        try {
            executor.execute(new Runnable() {
                public void run() {
                    try {
                        if (ct != null) {
                            ct.throwIfCancellationRequested();
                        }

                        TContinuationResult result = continuation.then(task);
                        tcs.setResult(result);
                    } catch (CancellationException e) {
                        tcs.setCancelled();
                    } catch (Exception e) {
                        tcs.setError(e);
                    }
                }
            });
        } catch (Exception e) {
            tcs.setError(new ExecutorException(e));
        }
    }

    public static <TResult> Task<TResult>.CompletionSource newCompletionSource() {
        Task task = new Task();
        return task.new CompletionSource();
    }

    public static <TResult> Task<TResult> forError(Exception exception) {
        TaskCompletionSource<TResult> tcs = new TaskCompletionSource<>();
        // With an unobserved-exception handler installed, this new failed task gets a notifier
        // until someone calls getError on it.
        tcs.setError(exception);
        return tcs.getTask();
    }

    @SuppressWarnings("unchecked")
    public static <TResult> Task<TResult> forResult(TResult value) {
        // Null and Boolean values reuse the shared tasks: forResult(false) returns FALSE_RESULT,
        // while forResult("x") builds a new task on each call.
        if (value == null) {
            return (Task<TResult>) NULL_RESULT;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? (Task<TResult>) TRUE_RESULT : (Task<TResult>) FALSE_RESULT;
        }
        TaskCompletionSource<TResult> tcs = new TaskCompletionSource<>();
        tcs.setResult(value);
        return tcs.getTask();
    }

    public static UnobservedExceptionHandler getUnobservedHandler() {
        return unobservedHandler;
    }

    /**
     * Called only from the trySet methods while they hold the lock. Each stored callback just
     * schedules its continuation, but with the inline executor the continuation itself runs here,
     * still under this lock. An exception from a callback propagates out of the trySet call, with
     * checked ones wrapped in RuntimeException.
     */
    private void notifyCompletion() {
        synchronized (this.lock) {
            for (Continuation<TResult, Void> link : continuations) {
                try {
                    link.then(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            // Dropping the list frees the callbacks; completed is already true, so no later
            // continue call adds to it.
            continuations = null;
        }
    }

    boolean trySetResult(TResult result) {
        synchronized (this.lock) {
            // The first completion wins; later calls return false and change nothing.
            if (completed) {
                return false;
            }

            completed = true;
            this.result = result;
            this.lock.notifyAll();
            notifyCompletion();

            return true;
        }
    }

    @SuppressWarnings("unchecked")
    public <TContinuationResult> Task<TContinuationResult> continueWith(final Continuation<TResult, TContinuationResult> continuation) {
        return continueWith(continuation, this.immediateExecutor, null);
    }

    public <TContinuationResult> Task<TContinuationResult> continueWith(final Continuation<TResult, TContinuationResult> continuation,
                                                                        final Executor executor,
                                                                        final CancellationToken ct) {
        boolean completed;
        final TaskCompletionSource<TContinuationResult> tcs = new TaskCompletionSource<>();
        // Checking completion and adding the callback under the lock that the trySet methods hold
        // means completion cannot fall between the two steps, so the continuation is scheduled
        // exactly once, either by notifyCompletion or below.
        synchronized (lock) {
            completed = isCompleted();
            if (!completed)
                continuations.add(
                        new Continuation<TResult, Void>() {
                            public Void then(Task<TResult> task) {
                                scheduleContinuation(tcs, continuation, task, executor, ct);
                                return null;
                            }
                        });
        }
        // An already completed task schedules outside the lock, so an inline continuation does not
        // run while holding it.
        if (completed)
            scheduleContinuation(tcs, continuation, this, executor, ct);
        return tcs.getTask();
    }

    public <TContinuationResult> Task<TContinuationResult> continueWithTask(final Continuation<TResult, Task<TContinuationResult>> continuation) {
        return continueWithTask(continuation, this.immediateExecutor, null);
    }

    public <TContinuationResult> Task<TContinuationResult> continueWithTask(final Continuation<TResult, Task<TContinuationResult>> continuation,
                                                                            final Executor executor) {
        return continueWithTask(continuation, executor, null);
    }

    public <TContinuationResult> Task<TContinuationResult> continueWithTask(final Continuation<TResult, Task<TContinuationResult>> continuation,
                                                                            final Executor executor, final CancellationToken ct) {
        boolean completed;
        final TaskCompletionSource<TContinuationResult> tcs = new TaskCompletionSource<>();
        synchronized (this.lock) {
            completed = isCompleted();
            if (!completed)
                continuations.add(
                        new Continuation<TResult, Void>() {
                            public Void then(Task<TResult> task) {
                                scheduleTaskContinuation(tcs, continuation, task, executor, ct);
                                return null;
                            }
                        });
        }
        if (completed)
            scheduleTaskContinuation(tcs, continuation, this, executor, ct);
        return tcs.getTask();
    }

    /**
     * Reading a non-null error marks it observed and detaches the notifier, so its finalizer
     * reports nothing; isFaulted goes through here, so checking it also counts as observing the
     * error.
     */
    public Exception getError() {
        synchronized (this.lock) {
            if (this.error != null) {
                this.errorObserved = true;
                if (unobservedNotifier != null) {
                    unobservedNotifier.clear();
                    unobservedNotifier = null;
                }
            }

            return this.error;
        }
    }

    /**
     * Does not wait: before completion, and for faulted or cancelled tasks, this is null.
     */
    public TResult getResult() {
        synchronized (this.lock) {
            return this.result;
        }
    }

    public boolean isCancelled() {
        synchronized (this.lock) {
            return cancelled;
        }
    }

    public boolean isCompleted() {
        synchronized (this.lock) {
            return this.completed;
        }
    }

    public boolean isFaulted() {
        synchronized (this.lock) {
            return this.getError() != null;
        }
    }

    public <TContinuationResult> Task<TContinuationResult> onSuccess(final Continuation<TResult, TContinuationResult> continuation) {
        return onSuccess(continuation, this.immediateExecutor, null);
    }

    /**
     * The wrapper runs on the given executor; a faulted task passes its error on and a cancelled
     * one passes on cancellation without calling continuation. Otherwise the continuation is
     * chained with continueWith on the inline executor, so it runs on the wrapper's thread unless
     * the nesting limit sends it to the pool. A token cancelled before the wrapper runs throws
     * CancellationException, which scheduleTaskContinuation turns into a cancelled result.
     */
    public <TContinuationResult> Task<TContinuationResult> onSuccess(final Continuation<TResult, TContinuationResult> continuation,
                                                                     final Executor executor,
                                                                     final CancellationToken ct) {
        return continueWithTask(new Continuation<TResult, Task<TContinuationResult>>() {
            public Task<TContinuationResult> then(Task<TResult> task) {
                if (ct != null) {
                    ct.throwIfCancellationRequested();
                }

                if (task.isFaulted()) {
                    return Task.forError(task.getError());
                } else if (task.isCancelled()) {
                    return Task.cancelled();
                }

                return task.continueWith(continuation);
            }
        }, executor);
    }

    boolean trySetCancelled() {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            }

            this.completed = true;
            this.cancelled = true;
            this.lock.notifyAll();
            notifyCompletion();

            return true;
        }
    }

    boolean trySetError(Exception error) {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            }

            this.completed = true;
            this.error = error;
            // Continuations run next; one that reads getError inline, as the inline executor
            // allows, sets errorObserved back to true and no notifier is created. A continuation
            // on a pool thread may run later, in which case the notifier is made and then cleared
            // when that continuation reads the error.
            this.errorObserved = false;
            this.lock.notifyAll();
            notifyCompletion();

            if (!errorObserved && getUnobservedHandler() != null)
                unobservedNotifier = new UnobservedErrorNotifier(this);
            return true;
        }
    }

    public class CompletionSource extends TaskCompletionSource<TResult> {
        CompletionSource() {
        }
    }

    public static interface UnobservedExceptionHandler {
        void unobservedException(Task<?> t, UnobservedException e);
    }
}
