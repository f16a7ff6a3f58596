/*
 * Writes pixel values for setImagePixels, either copied straight or with each value repeated
 * repeatCount times, then calls onPixelsChanged.
 */
package Viewer.Imaging.Dataset;

class SetPixelValuesTask implements Runnable {
    final int repeatCount;
    final short[] pixelValues;
    final int start;
    final int length;
    final VolumeImageBuffer buffer;

    SetPixelValuesTask(VolumeImageBuffer volumeImageBuffer, int repeatCount, short[] pixelValues, int start, int length) {
        this.buffer = volumeImageBuffer;
        this.repeatCount = repeatCount;
        this.pixelValues = pixelValues;
        this.start = start;
        this.length = length;
    }

    @Override
    public void run() {
        PixelStorage pixels = buffer.getPixelArray();
        if (repeatCount == 1) {
            pixels.setPixelValues(pixelValues, 0, start, length);
        } else {
            // length counts destination pixels, so it must split into whole groups: length 9 with
            // repeatCount 3 writes 3 source values three times each, while length 10 throws.
            if (length % repeatCount != 0) {
                throw new IllegalArgumentException("Buffer length is not a multiple of repeat count: " + length + ", " + repeatCount + " (" + this + ")");
            }
            pixels.setReplicatedPixelValues(pixelValues, 0, start, length / repeatCount, repeatCount);
        }
        // Reached only after the write succeeds, so a rejected length never notifies the buffer.
        buffer.onPixelsChanged();
    }
}
