/*
 * Reads one pixel at a flat offset for getPixel, which runs the task read-only and then returns
 * result[0].
 */
package Viewer.Imaging.Dataset;

class GetPixelTask implements Runnable {

    /**
     * A one-element array, so the value can leave run().
     */
    final int[] result;
    final int offset;
    final VolumeImageBuffer buffer;

    GetPixelTask(VolumeImageBuffer volumeImageBuffer, int[] result, int offset) {
        this.buffer = volumeImageBuffer;
        this.result = result;
        this.offset = offset;
    }

    @Override
    public void run() {
        result[0] = buffer.getPixelArray().getPixel(offset);
    }
}
