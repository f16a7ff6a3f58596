/*
 * Callable that pings the shared JX2 bridge and boxes the result for JX2Client.isRunning.
 */
package MelvaVo;

import java.util.concurrent.Callable;

final class JX2RunningCheck implements Callable {
    public Boolean checkRunning() throws Exception {
        return Boolean.valueOf(JX2Client.client.ping());
    }

    @Override
    public Object call() throws Exception {
        return checkRunning();
    }
}
