/*
 * Demo access task that sleeps five seconds and returns null; an interrupt ends the wait early but
 * is swallowed, so the call still completes normally.
 */
package MelvaVo;

import java.util.concurrent.Callable;

class FiveSecondDelayTask implements Callable{
    final BreakGlassTaskFactory factory;

    FiveSecondDelayTask(BreakGlassTaskFactory factory) {
        this.factory = factory;
    }

    public Void waitFiveSeconds() throws Exception {
        try {
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
        }

        return null;
    }

    @Override
    public Object call() throws Exception {
        return this.waitFiveSeconds();
    }
}
