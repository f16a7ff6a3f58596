/*
 * Wraps a task for execute: it calls finish on the task's reporter, then runs the task and returns
 * its result unchanged.
 */
package MelvaVo;

import java.util.concurrent.Callable;

class ProgressAwareCallable implements Callable {

    final TaskCallableBase task;
    final ProgressTaskExecutor owner;

    ProgressAwareCallable(ProgressTaskExecutor runner, TaskCallableBase task) {
        this.owner = runner;
        this.task = task;
    }

    public Object call() throws Exception {
        task.getReporter().finish();
        return task.call();
    }
}
