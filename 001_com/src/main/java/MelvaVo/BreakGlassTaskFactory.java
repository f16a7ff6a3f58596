/*
 * Demo access requester: every request, whatever patient ID or listener it gets, becomes a task
 * that sleeps five seconds, and cancelling does nothing.
 */
package MelvaVo;

import java.util.concurrent.Callable;

class BreakGlassTaskFactory implements AccessGrantRequester {
    final BreakGlassLauncher launcher;

    BreakGlassTaskFactory(BreakGlassLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public Callable createCallable(String patientId, StatusListener statusListener) {
        return new FiveSecondDelayTask(this);
    }

    @Override
    public void cancelPendingRequest() {
    }
}
