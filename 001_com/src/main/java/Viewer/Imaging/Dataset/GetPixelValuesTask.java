/*
 * Reads length consecutive pixels from flat index start into the front of a short array, for
 * readPixelValues under a read-only execute.
 */
package Viewer.Imaging.Dataset;

class GetPixelValuesTask implements Runnable {

    final int start;
    final short[] buffer;
    final int length;
    final VolumeImageBuffer volumeImageBuffer;

    GetPixelValuesTask(VolumeImageBuffer volumeImageBuffer, int start, short[] buffer, int length) {
        this.volumeImageBuffer = volumeImageBuffer;
        this.start = start;
        this.buffer = buffer;
        this.length = length;
    }

    @Override
    public void run() {
        // The destination offset is fixed at 0, so the array must hold at least length values.
        volumeImageBuffer.getPixelArray().getPixelValues(start, buffer, 0, length);
    }
}
