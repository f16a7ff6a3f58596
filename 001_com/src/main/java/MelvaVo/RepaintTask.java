/*
 * Runs on the event thread and rebuilds and publishes its builder's thumbnail.
 */
package MelvaVo;

class RepaintTask implements Runnable {
    final RepaintScheduler owner;

    RepaintTask(RepaintScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.refreshThumbnail();
    }
}
