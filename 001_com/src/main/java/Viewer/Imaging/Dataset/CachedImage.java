package Viewer.Imaging.Dataset;

/**
 * Memory unit the image memory manager can account for and release.
 */
public interface CachedImage {
  long getSize();

  boolean isCacheable();

  void allocate();

  boolean isLockedByCurrentThread();

  void release(boolean bufferAlreadyLocked);

  BufferHandle getOwner();
}
