/*
 * When run, logs the stored key as a message to the central error reporter under the owning
 * worker's context session.
 */
package Viewer.Load;

import MelvaVo.CentralErrorReporter;

class CacheStoreRunnable implements Runnable {
    final String key;
    final AbstractDicomLoaderWorker owner;

    CacheStoreRunnable(AbstractDicomLoaderWorker owner, String key) {
        this.owner=owner;
        this.key=key;
    }

    @Override
    public void run() {
        CentralErrorReporter.getInstance().logMessage(owner.context.getSession(), key);
    }
}
