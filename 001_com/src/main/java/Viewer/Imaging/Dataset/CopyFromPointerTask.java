package Viewer.Imaging.Dataset;

/**
 * A task for copying the pixels at {@code pointer} into the {@code VolumeImageBuffer}.
 */
class CopyFromPointerTask implements Runnable {

    final long pointer;
    final VolumeImageBuffer buffer;

    CopyFromPointerTask(VolumeImageBuffer volumeImageBuffer, long pointer) {
        this.buffer = volumeImageBuffer;
        this.pointer = pointer;
    }

    @Override
    public void run() {
        // This writes the native memory at pointer into storage. The buffer must be allocated, or
        // getPixelArray throws IllegalStateException.
        buffer.getPixelArray().copyPixelsFromShortArray(pointer);
    }
}
