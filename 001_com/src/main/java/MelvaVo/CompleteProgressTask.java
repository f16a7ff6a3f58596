/*
 * Sets the owning panel's progress to 100, then queues a DelayedHideTask on the event thread.
 */
package MelvaVo;

import javax.swing.SwingUtilities;

class CompleteProgressTask implements Runnable {
    final ProgressBarPanel owner;

    CompleteProgressTask(ProgressBarPanel owner) {
        this.owner = owner;
    }

    public void run() {
        owner.setProgress(100);
        SwingUtilities.invokeLater(new DelayedHideTask(this));
    }
}
