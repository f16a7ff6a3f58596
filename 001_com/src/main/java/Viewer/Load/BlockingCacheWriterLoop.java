/*
 * Drains the owner's deferred write queue on its own thread, one write per pass, until the queue
 * is stopped.
 */
package Viewer.Load;

class BlockingCacheWriterLoop implements Runnable {
    final CacheAndDatabaseUpdater owner;

    BlockingCacheWriterLoop(CacheAndDatabaseUpdater owner) {
        this.owner=owner;
    }

    @Override
    public void run() {
        while (owner.writer.isRunning()) {
            owner.writer.processNextWrite();
        }
    }
}
