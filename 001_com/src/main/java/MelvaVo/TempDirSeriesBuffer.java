package MelvaVo;

import FileUtilities.FileOperations;

import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;

import java.util.List;

/**
 * Cache in the system temp directory that never stores anything and turns itself off on first use.
 */
public class TempDirSeriesBuffer extends AbstractDatasetCache {

  public TempDirSeriesBuffer(ImageDataset dataset, CacheFailureListener logger) {
    super(dataset, FileOperations.getSystemTempDir(), logger);
  }

  @Override
  public void cacheSeries(List imageIds) {
  }

  @Override
  public void onBufferCreated(VolumeImageBuffer buffer) {
  }

  @Override
  protected void writeBuffer(CachingImageBuffer buffer) {
    // The initializeSeriesDir() method should have reported an IO error, if
    // a call to this method is made.
    throw new UnsupportedOperationException("Method should never be called since initializeSeriesDir() recorded an IO Error.");
  }

  @Override
  protected boolean isReady() {
    // The first call disables the cache, so it reports not ready now and on every later call.
    if(!isEnabled()) return false;
    disable();
    return false;
  }

  @Override
  protected boolean isPersistent() {
    // Not a permanent storage
    return false;
  }
}
