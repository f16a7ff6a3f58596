/*
 * Wraps a task listener, which is passed to CallListenerWrapper as the delegate. handleFinally
 * first sets the reporter to 100 and calls start, then runs the listener's own handleFinally.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;

class ProgressFinishListener extends CallListenerWrapper {

    final TaskListenerBase delegate;
    final ProgressTaskExecutor owner;

    ProgressFinishListener(ProgressTaskExecutor owner, CallListener nullListener, TaskListenerBase task) {
        super(nullListener);
        this.owner = owner;
        this.delegate = task;
    }

    @Override
    public void handleFinally() {
        delegate.getReporter().setProgress(100);
        delegate.getReporter().start();
        delegate.handleFinally();
    }
}
