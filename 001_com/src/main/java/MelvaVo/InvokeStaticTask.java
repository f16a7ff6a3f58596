/*
 * Runnable queued by LaunchTaskAction that calls the static MainframeActions.exhaustMemory when
 * the event thread runs it.
 */
package MelvaVo;

class InvokeStaticTask implements Runnable {
    final LaunchTaskAction action;

    InvokeStaticTask(LaunchTaskAction action) {
        this.action = action;
    }

    public void run() {
        MainframeActions.exhaustMemory();
    }
}
