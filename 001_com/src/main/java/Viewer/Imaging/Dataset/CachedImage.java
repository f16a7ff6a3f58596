package Viewer.Imaging.Dataset;

/**
 * Memory unit the image memory manager can account for and release; the owner is the
 * size provider the block's bytes are charged to.
 */
public interface CachedImage extends PixelDataBlock {
  @Override
  long getSize();

  @Override
  boolean isCacheable();

  @Override
  void allocate();

  @Override
  boolean isLockedByCurrentThread();

  @Override
  void release(boolean bufferAlreadyLocked);

  @Override
  ByteSizeProvider getOwner();
}
