package Viewer.Imaging.Dataset;

/**
 * A task for getting pixels from this VolumeImageBuffer into the given {@code destination} short array.
 * (see the docstring for the {@link VolumeImageBuffer#execute(Runnable, boolean)})
 */
class CopyPixelsToShortTask implements Runnable {

    final int srcX;
    final int srcY;
    final short[] destination;
    final int destX;
    final int destY;
    final int width;
    final int height;
    final VolumeImageBuffer buffer;

    CopyPixelsToShortTask(VolumeImageBuffer volumeImageBuffer, int srcX, int srcY, short[] destination, int destX, int destY, int width, int height) {
        this.buffer = volumeImageBuffer;
        this.srcX = srcX;
        this.srcY = srcY;
        this.destination = destination;
        this.destX = destX;
        this.destY = destY;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // The destination short array must fit the destination rectangle, or the copy fails when
        // it runs.
        buffer.getPixelArray().copyPixelsToShort(srcX, srcY, destination, destX, destY, width, height);
    }
}
