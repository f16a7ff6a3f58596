/*
 * Runs on the shared timer thread and hands each tick to the AWT event queue as a
 * CineTickRunnable.
 */
package MelvaVo;

import java.awt.EventQueue;
import java.util.TimerTask;

class CineTimerTask extends TimerTask {

    final CineTimer owner;

    CineTimerTask(CineTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        EventQueue.invokeLater(new CineTickRunnable(this));
    }
}
