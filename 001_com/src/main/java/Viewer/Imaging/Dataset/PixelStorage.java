/*
 * Base type for an image's pixel store with a fixed pixel count. Subclasses decide where the
 * pixels live, allocate and free that memory, and implement the reads, writes, fills, reversals
 * and copies declared here on 16-bit short values. Only the size is held here.
 */
package Viewer.Imaging.Dataset;

/**
 * Common superclass for different types of pixel storage classes.
 */
public abstract class PixelStorage {

    /**
     * Set by the constructor; size() reads it under the instance lock.
     */
    protected int mImageSize;

    /**
     * Masking a short with this keeps its low 16 bits as an unsigned int; for example, (short) -1
     * & 0xFFFF is 65535.
     */
    public static final int UNSIGNED_SHORT_MASK = 0xFFFF;

    protected PixelStorage(final int imageSize) {
        this.mImageSize = imageSize;
    }

    /**
     * Allocates memory to store the image.
     */
    public abstract void allocate();

    /**
     * Frees memory allocated to store the image.
     */
    public abstract void release();

    public abstract boolean isAllocated();

    public synchronized int size() {
        return mImageSize;
    }

    public abstract void setPixelValues(short[] data, int bufferOffset, int length, int offset);

    public abstract short[] getPixelValues(int offset, short[] data, int bufferOffset, int length);

    public abstract int getPixel(int offset);

    public abstract void setPixel(int offset, short value);

    public abstract void fill(short value);

    public abstract void setReplicatedPixelValues(short[] data, int bufferOffset, int length, int offset, int times);

    public abstract void reverseColumns(int start, int delta, int n);

    public abstract void reverseRows(int start, int delta, int n);

    public abstract void copyPixels(int startRow, int rowDelta, PixelStorage output, int outputRow, int outputRowDelta, int nRows, int rowLength);

    public abstract void copyPixelsToInt(int startRow, int rowDelta, int[] out, int outRow, int outRowDelta, int nRows, int rowLength);
    
    public abstract void copyPixelsToShort(int startRow, int rowDelta, short[] out, int outRow, int outRowDelta, int nRows, int rowLength);
    
    public abstract void copyPixelsToShort(int startRow, int rowDelta, short[] out, int outRow, int outRowDelta, int nRows, int rowLength, int[] fSet);

    public abstract void copyPixelsToShortArray(long s);
    
    public abstract void copyPixelsFromShortArray(long s);
}
