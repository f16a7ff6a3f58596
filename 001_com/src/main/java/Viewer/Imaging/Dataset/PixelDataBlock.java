package Viewer.Imaging.Dataset;

/**
 * A block of pixel memory that the image memory manager accounts for, allocates and releases.
 */
public interface PixelDataBlock {

    /** The bytes the block takes when allocated. */
    long getSize();

    /** What the block's memory is charged to. */
    ByteSizeProvider getOwner();

    /** Whether the block may be kept in the cache after its image is no longer shown. */
    boolean isCacheable();

    boolean isLockedByCurrentThread();

    void allocate();

    /** Frees the memory; with checkRelease, only when nothing holds the block. */
    void release(boolean checkRelease);
}
