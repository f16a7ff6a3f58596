package MelvaVo;

// hides the progress display after a short delay
class DelayedHideTask implements Runnable {
    final CompleteProgressTask owner;

    DelayedHideTask(CompleteProgressTask task) {
        this.owner = task;
    }

    public void run() {
        // Sleeps on the thread that runs it; when queued with invokeLater that is the event
        // thread, which is blocked for 120 ms.
        try { Thread.sleep(120); } catch (InterruptedException e) {}
        owner.owner.setProgressVisible(false);
        owner.owner.notifyStart();
    }
}
