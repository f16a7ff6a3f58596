/*
 * Runs progress-reporting tasks through CallableUtilities with the event-thread invoker. Each run
 * gets a fresh provider around the shared reporter, given to both the task side and the listener.
 * execute wraps one task and one listener. executeNamed chains a setup task and a process task
 * into a CompositeTask whose Pair result DelegatingCallListener splits. On both paths finish is
 * called before the work, and progress 100 plus start follow in the finally callback.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.concurrent.Callable;

class ProgressTaskExecutor {

    private final ProgressReporter tracker;

    ProgressTaskExecutor(ProgressReporter reporter) {
        this.tracker = reporter;
    }

    TaskController execute(TaskCallableBase aTask, TaskListenerBase aListener) {
        ProgressTrackerProvider provider = new DefaultProgressTrackerProvider(this.tracker);
        // Both receive the same provider before execution, so the task and its listener report
        // through one reporter.
        aTask.setContext(provider);
        aListener.setContext(provider);
        return CallableUtilities.execute(this.wrapTask(aTask), this.wrapListener(aListener), Invoker.EVENT_THREAD_INVOKER);
    }

    TaskController executeNamed(String aTitle, TaskCallableBase aSetupTask, TaskCallableBase aProcessTask, TemplateResultCallback aListener) {
        ProgressTrackerProvider provider = new DefaultProgressTrackerProvider(this.tracker);
        CompositeTask task = new CompositeTask(this, aSetupTask, aProcessTask, provider, aTitle);
        aListener.setContext(provider);
        aSetupTask.setContext(provider);
        aProcessTask.setContext(provider);
        return CallableUtilities.execute(task, new DelegatingCallListener(this, aListener), Invoker.EVENT_THREAD_INVOKER);
    }

    private Callable wrapTask(TaskCallableBase aTask) {
        return new ProgressAwareCallable(this, aTask);
    }

    private CallListener wrapListener(TaskListenerBase aListener) {
        return new ProgressFinishListener(this, aListener, aListener);
    }
}
