/*
 * Resets the owning panel's progress to zero, makes the bar visible, then calls notifyFinish.
 */
package MelvaVo;

class ResetProgressTask implements Runnable {
    final ProgressBarPanel owner;

    ResetProgressTask(ProgressBarPanel owner) {
        this.owner = owner;
    }

    public void run() {
        owner.setProgress(0);
        owner.setProgressVisible(true);
        owner.notifyFinish();
    }
}
