/*
 * Exercises the Task library: tasks made with call, forResult, forError and cancelled, or finished
 * through a TaskCompletionSource, and chained with continueWith, continueWithTask and onSuccess.
 * The tests follow a result, an error or a cancellation down a chain, check that a completed
 * source takes no second outcome, that a rejecting executor or a cancelled token ends a task
 * without running its work, and that a long chain finishes. Work on Task.EXECUTOR is waited for
 * through await; everything else is read at once, so it relies on the work being done before the
 * starting call returns.
 */
package task;

import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class TaskTest {

    /**
     * The continuation counts the latch down on success, error and cancellation alike, so this
     * waits for any outcome; after five seconds the test fails instead of hanging.
     */
    private static <T> Task<T> await(Task<T> task) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        task.continueWith(new Continuation<T, Void>() {
            public Void then(Task<T> t) {
                done.countDown();
                return null;
            }
        });
        assertTrue("task did not complete", done.await(5, TimeUnit.SECONDS));
        return task;
    }

    @Test
    public void resultOfACallableOnThePoolPassesDownTheChain() throws Exception {
        // 6 * 7 = 42 on the pool, onSuccess adds 1 to give 43, the returned task carries "answer
        // 43", and upper-casing gives "ANSWER 43".
        Task<String> chained = Task.call(() -> 6 * 7, Task.EXECUTOR)
                .onSuccess(t -> t.getResult() + 1)
                .continueWithTask(t -> Task.forResult("answer " + t.getResult()))
                .continueWith(t -> t.getResult().toUpperCase());
        assertEquals("ANSWER 43", await(chained).getResult());
    }

    @Test
    public void errorSkipsOnSuccessAndReachesContinueWith() throws Exception {
        final IOException failure = new IOException("boom");
        final AtomicBoolean ran = new AtomicBoolean();
        Task<Object> chained = Task.call(() -> {
            throw failure;
        }, Task.EXECUTOR).onSuccess(t -> {
            ran.set(true);
            return null;
        });
        // onSuccess skipped its body on the faulted task and passed on the very same exception
        // object.
        assertSame(failure, await(chained).getError());
        assertFalse(ran.get());
        // continueWith does run on a faulted task and sees it faulted but not cancelled; the
        // result is read without waiting because the earlier task has already finished.
        assertTrue(chained.continueWith(t -> t.isFaulted() && !t.isCancelled()).getResult());
    }

    @Test
    public void cancellationPassesThroughOnSuccessAndContinueWithTask() throws Exception {
        // Throwing CancellationException from the callable cancels the task instead of faulting
        // it.
        Task<Integer> cancelled = Task.call(() -> {
            throw new CancellationException();
        }, Task.EXECUTOR);
        assertTrue(await(cancelled).isCancelled());
        // The cancellation passes through onSuccess and through continueWithTask returning that
        // same task, and never turns into an error.
        Task<Integer> chained = cancelled.onSuccess(t -> 1).continueWithTask(t -> t);
        assertTrue(await(chained).isCancelled());
        assertFalse(chained.isFaulted());
    }

    @Test
    public void continuationErrorsAndReturnedTasksBecomeTheNextOutcome() throws Exception {
        // An exception thrown inside a continuation becomes the error of the task that
        // continueWith returns.
        Task<Integer> thrown = Task.forResult(1).continueWith(t -> {
            throw new IllegalStateException("in continuation");
        });
        assertEquals("in continuation", thrown.getError().getMessage());
        // continueWithTask takes on the outcome of the task its continuation returns, here the
        // inner error.
        Task<Object> copied = Task.forResult(1).continueWithTask(t -> Task.forError(new IOException("inner")));
        assertEquals("inner", copied.getError().getMessage());
        // A null task from the continuation ends the chain successfully with a null result.
        Task<Object> nullTask = Task.forResult(1).continueWithTask(t -> null);
        assertTrue(nullTask.isCompleted());
        assertEquals(null, nullTask.getResult());
    }

    @Test
    public void completedTasksFromTheFactories() {
        assertEquals("x", Task.forResult("x").getResult());
        // forResult hands back one shared task for each Boolean value.
        assertSame(Task.forResult(true), Task.forResult(Boolean.TRUE));
        assertTrue(Task.forResult(null).isCompleted());
        Exception error = new Exception("e");
        assertSame(error, Task.forError(error).getError());
        assertTrue(Task.cancelled().isCancelled());
        assertTrue(Task.cancelled().isCompleted());
    }

    @Test
    public void aCompletedSourceRefusesASecondOutcome() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult("first");
        try {
            // A second setResult throws IllegalStateException, while the try methods refuse by
            // returning false; the first result stays.
            source.setResult("second");
            fail("second setResult accepted");
        } catch (IllegalStateException expected) {
        }
        assertFalse(source.trySetError(new Exception()));
        assertFalse(source.trySetCancelled());
        assertEquals("first", source.getTask().getResult());
    }

    @Test
    public void continuationsQueuedBeforeCompletionRunWhenTheSourceCompletes() {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        // The continuation waits until the source completes; because the result is read right
        // after setResult(21) without waiting, it must have run inside that call: 21 * 2 = 42.
        Task<Integer> doubled = source.getTask().continueWith(t -> t.getResult() * 2);
        assertFalse(doubled.isCompleted());
        source.setResult(21);
        assertEquals(Integer.valueOf(42), doubled.getResult());
    }

    @Test
    public void aRefusingExecutorFailsTheTaskWithExecutorException() {
        Executor refusing = command -> {
            throw new RejectedExecutionException("full");
        };
        // Task.call does not throw when the executor rejects the work; the returned task is
        // faulted with ExecutorException, and the rejection is its cause.
        Task<Integer> task = Task.call(() -> 1, refusing);
        assertTrue(task.getError() instanceof ExecutorException);
        assertTrue(task.getError().getCause() instanceof RejectedExecutionException);
    }

    @Test
    public void aCancelledTokenCancelsWorkBeforeItRuns() {
        CancellationToken token = new CancellationToken();
        token.cancel();
        final AtomicBoolean ran = new AtomicBoolean();
        // Runnable::run runs work inline, so outcomes can be read at once; with the token
        // cancelled beforehand, the continuation body never runs.
        Task<Integer> task = Task.forResult(1).continueWith(t -> {
            ran.set(true);
            return 2;
        }, Runnable::run, token);
        assertTrue(task.isCancelled());
        assertFalse(ran.get());
        assertTrue(Task.callWithToken(() -> 1, Runnable::run, token).isCancelled());
        assertTrue(Task.forResult(1).continueWithTask(t -> Task.forResult(2), Runnable::run, token).isCancelled());

        CancellationToken later = new CancellationToken();
        TaskCompletionSource<Integer> running = new TaskCompletionSource<>();
        // This time the token is cancelled after the continuation has returned its still pending
        // task; the outer task still ends cancelled even though that task then succeeds with 2.
        Task<Integer> outer = Task.forResult(1).continueWithTask(t -> running.getTask(), Runnable::run, later);
        later.cancel();
        running.setResult(2);
        assertTrue("cancelled while the returned task ran", outer.isCancelled());
    }

    @Test
    public void longChainsOnTheDepthLimitedExecutorDoNotOverflow() throws Exception {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        Task<Integer> last = source.getTask();
        for (int i = 0; i < 2000; i++) {
            last = last.continueWith(t -> t.getResult() + 1);
        }
        // Completing the source runs 2000 chained continuations, each adding one, so 0 becomes
        // 2000, and the chain must finish without overflowing the stack.
        source.setResult(0);
        assertEquals(Integer.valueOf(2000), await(last).getResult());
    }
}
