/*
 * Forwards a tick, on the AWT event thread, to the owning timer's current callback when one is
 * set.
 */
package MelvaVo;

class CineTickRunnable implements Runnable {

    final CineTimerTask task;

    CineTickRunnable(CineTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.owner.listener != null) {
            task.owner.listener.onTick();
        }
    }
}
