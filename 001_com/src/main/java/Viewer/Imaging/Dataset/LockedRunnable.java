/*
 * Runs a task while holding a computed buffer's write lock, and only if the buffer is still
 * allocated, so a task queued before the memory was released is skipped.
 */
package Viewer.Imaging.Dataset;

import java.util.concurrent.locks.Lock;

class LockedRunnable implements Runnable {
    final Runnable runnable;
    final ComputedVolumeImageBuffer buffer;

    LockedRunnable(ComputedVolumeImageBuffer buffer, Runnable runnable) {
        this.buffer = buffer;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        Lock writeLock = this.buffer.getWriteLock();

        try {
            writeLock.lock();
            if (this.buffer.isAllocated()) {
                this.runnable.run();
            }
        } finally {
            writeLock.unlock();
        }

    }
}
