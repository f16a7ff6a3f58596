/*
 * Carries a call from copyPixelsToShortWithIndex, copying a width by height rectangle from srcX,
 * srcY into a short array at destX, destY, and hands an extra int array to the pixel storage.
 */
package Viewer.Imaging.Dataset;

class CopyPixelsToShortUsingTask implements Runnable {
    final int srcX;
    final int srcY;
    final short[] destination;
    final int destX;
    final int destY;
    final int width;
    final int height;
    /**
     * This is the caller's currentImageRowIndex; the task only passes it on and never reads it.
     */
    final int[] indices;
    final VolumeImageBuffer buffer;

    CopyPixelsToShortUsingTask(VolumeImageBuffer volumeImageBuffer, int srcX, int srcY, short[] destination, int destX, int destY, int width, int height, int[] indices) {
        this.buffer = volumeImageBuffer;
        this.srcX = srcX;
        this.srcY = srcY;
        this.destination = destination;
        this.destX = destX;
        this.destY = destY;
        this.width = width;
        this.height = height;
        this.indices = indices;
    }

    @Override
    public void run() {
        buffer.getPixelArray().copyPixelsToShort(srcX, srcY, destination, destX, destY, width, height, indices);
    }

}
