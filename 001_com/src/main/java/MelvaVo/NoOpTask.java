package MelvaVo;

/**
 * Runnable that does nothing, used where a task object is required.
 */
class NoOpTask implements Runnable {
    final ProgressPanel2 owner;

    NoOpTask(ProgressPanel2 owner) {
        this.owner = owner;
    }

    public void run() {
    }
}
