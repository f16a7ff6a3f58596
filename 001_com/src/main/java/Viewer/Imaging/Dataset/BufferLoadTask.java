package Viewer.Imaging.Dataset;

/**
 * The load path of CachingImageBuffer.runWhenReadyOrLoad, run under the memory manager's global
 * lock: it allocates the buffer if needed and then runs the task (CachingImageBuffer.runAllocating).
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
