/*
 * Demo search delay: sleeps two seconds and returns null, letting an interrupt propagate out of
 * call as an InterruptedException.
 */
package MelvaVo;

import java.util.concurrent.Callable;

class TwoSecondDelayTask implements Callable{
    final BreakGlassSearchExecutor launcher;

    TwoSecondDelayTask(BreakGlassSearchExecutor launcher) {
        this.launcher = launcher;
    }

    public Void waitTwoSeconds() throws Exception {
        Thread.sleep(2000L);
        return null;
    }

    @Override
    public Object call() throws Exception {
        return this.waitTwoSeconds();
    }
}
