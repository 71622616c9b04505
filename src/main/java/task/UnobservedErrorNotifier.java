/*
 * Attached to a failed task whose error was not read; unless getError clears it first, its
 * finalizer passes the task and its error to the unobserved-exception handler, if one is set.
 */
package task;

class UnobservedErrorNotifier {

    private Task<?> task;

    public UnobservedErrorNotifier(Task<?> task) {
        this.task = task;
    }

    public void clear() {
        this.task = null;
    }

    @Override
    @SuppressWarnings("all")
    protected void finalize() throws Throwable {
        try {
            Task<?> task = this.task;
            if (task != null) {
                Task.UnobservedExceptionHandler ueh = Task.getUnobservedHandler();
                if (ueh != null)
                    ueh.unobservedException(task, new UnobservedException(task.getError()));
            }
        } finally {
            super.finalize();
        }
    }
}
