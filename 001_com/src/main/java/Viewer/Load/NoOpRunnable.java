/*
 * A task that does nothing when run; DeferredWriteQueue.stop enqueues one.
 */
package Viewer.Load;

final class NoOpRunnable implements Runnable {
    @Override
    public void run() {
    }
}
