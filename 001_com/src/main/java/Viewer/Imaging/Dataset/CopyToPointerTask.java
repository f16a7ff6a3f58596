/*
 * Copies every pixel out to native memory at pointer; copyToPointer rejects a zero pointer and
 * runs this task read-only.
 */
package Viewer.Imaging.Dataset;

class CopyToPointerTask implements Runnable {

    final long pointer;
    final VolumeImageBuffer buffer;

    CopyToPointerTask(VolumeImageBuffer volumeImageBuffer, long pointer) {
        this.buffer = volumeImageBuffer;
        this.pointer = pointer;
    }

    @Override
    public void run() {
        buffer.getPixelArray().copyPixelsToShortArray(pointer);
    }
}
