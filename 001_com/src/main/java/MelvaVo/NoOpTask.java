/*
 * Runnable bound to a progress panel whose run method has an empty body.
 */
package MelvaVo;

class NoOpTask implements Runnable {
    final ProgressBarPanel owner;

    NoOpTask(ProgressBarPanel owner) {
        this.owner = owner;
    }

    public void run() {
    }
}
