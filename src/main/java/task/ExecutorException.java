/*
 * An unchecked exception that carries the executor's exception as its cause, with a fixed message.
 */
package task;

/**
 * The error of a task whose work the executor refused to run.
 */
public class ExecutorException extends RuntimeException {
    public ExecutorException(Exception e) {
        super("An exception was thrown by an Executor", e);
    }
}
