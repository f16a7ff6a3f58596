/*
 * Carries a rectangle copy from one VolumeImageBuffer to another; copyPixelsTo builds it and runs
 * it through the source's execute as a read-only task.
 */
package Viewer.Imaging.Dataset;

class CopyPixelsTask implements Runnable {

    final int srcX;
    final int srcY;
    final VolumeImageBuffer destination;
    final int destX;
    final int destY;
    final int width;
    final int height;
    final VolumeImageBuffer source;

    CopyPixelsTask(VolumeImageBuffer volumeImageBuffer, int srcX, int srcY, VolumeImageBuffer dest, int destX, int destY, int width, int height) {
        this.source = volumeImageBuffer;
        this.srcX = srcX;
        this.srcY = srcY;
        this.destination = dest;
        this.destX = destX;
        this.destY = destY;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // The destination's pixels field is written directly, which is why copyPixelsTo first
        // checks that the destination is write-locked and allocated.
        source.getPixelArray().copyPixels(srcX, srcY, destination.pixels, destX, destY, width, height);
    }
}
