package Viewer.Imaging.Dataset;

/**
 * A task for getting pixels from this VolumeImageBuffer into the given {@code destination} int array.
 * (see the docstring for the {@link VolumeImageBuffer#execute(Runnable, boolean)})
 */
class CopyPixelsToIntTask implements Runnable {

    final int srcX;
    final int srcY;
    final int[] destination;
    final int destX;
    final int destY;
    final int width;
    final int height;
    final VolumeImageBuffer buffer;

    CopyPixelsToIntTask(VolumeImageBuffer volumeImageBuffer, int srcX, int srcY, int[] destination, int destX, int destY, int width, int height) {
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
        // Source and destination rectangles are given by origin and size. The destination int
        // array must fit the destination rectangle.
        buffer.getPixelArray().copyPixelsToInt(srcX, srcY, destination, destX, destY, width, height);
    }
}
