package Viewer.Load;

import MelvaVo.ErrorReporter2;

class CacheStoreRunnable implements Runnable {
    final String key;
    final AbstractDicomLoaderWorker owner;

    CacheStoreRunnable(AbstractDicomLoaderWorker owner, String key) {
        this.owner=owner;
        this.key=key;
    }

    @Override
    public void run() {
        // Logs the key as a message under the owner's session; no data is written to a cache here.
        ErrorReporter2.getInstance().logMessage(owner.context.getSession(), key);
    }
}
