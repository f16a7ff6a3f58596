package Viewer.Load;

import MelvaVo.DatasetId;

class ConditionalRunnable implements Runnable {
    final Runnable action;
    final DatasetId key;
    final Runnable fallback;
    final CacheAndDatabaseUpdater owner;

    ConditionalRunnable(CacheAndDatabaseUpdater owner, Runnable action, DatasetId key, Runnable fallback) {
        this.owner=owner;
        this.action=action;
        this.key=key;
        this.fallback=fallback;
    }

    // Runs the fallback too when the key is no longer the current dataset
    @Override
    public void run() {
        // The action always runs; the fallback also runs after it when the dataset changed while
        // the write was queued.
        action.run();
        if (!owner.isCurrent(key)) {
            fallback.run();
        }
    }

}
