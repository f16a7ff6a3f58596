package Viewer.Imaging.Dataset;

/**
 * Defers a load request so it can be run later on another thread; all the work is done by
 * CachingImageBuffer.runAllocating.
 */
class BufferLoadTask implements Runnable {
    final Runnable runnable;
    final boolean blocking;
    final CachingImageBuffer buffer;

    BufferLoadTask(CachingImageBuffer buffer, Runnable runnable, boolean blocking) {
        this.buffer = buffer;
        this.runnable = runnable;
        this.blocking = blocking;
    }

    @Override
    public void run() {
        this.buffer.runAllocating(this.runnable, this.blocking);
    }
}
