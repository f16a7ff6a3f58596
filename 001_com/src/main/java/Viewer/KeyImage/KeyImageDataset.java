/*
 * A series dataset that holds one KeyImageSeries, created on request at index 0. A calibration
 * factor override is kept in an OverrideValueHolder shared with that series. It is reapplied to
 * each image as it loads, and can be set for all images at once. Image scheduling, caching and
 * prefetching are reported as off, and the start, stop and image-removal hooks do nothing.
 */
package Viewer.KeyImage;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.ActiveImageManager.ActiveImagePriority;
import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

import java.util.Set;

public class KeyImageDataset extends AbstractSeriesDataset {
  /**
   * The same holder instance is handed to the series, so overrides set here and the series' own
   * values stay in one place.
   */
  private OverrideValueHolder overrides = new OverrideValueHolder();

  public KeyImageDataset(KeyImageSeriesHeader header) {
    super(header, null, false);
  }

  protected ImageDataset createDataset(DirectoryLock directoryLock, int turboBufferSize) {
    // Only a single dataset, at index 0, is supported.
    if (turboBufferSize != 0) {
      // Any index other than 0 fails at once, before a second series could be registered.
      throw new ArrayIndexOutOfBoundsException(turboBufferSize);
    }

    KeyImageSeries series = new KeyImageSeries(this, overrides);
    putDataset(series);
    return series;
  }

  KeyImageSeriesHeader getKeyImageSeriesHeader() {
    return ((KeyImageSeriesHeader)getSeriesHeader());
  }

  public synchronized void onImageLoaded(ImageId id) {
    // Applies any stored override to an image that has just loaded, so late-loading images get a
    // factor set earlier. Synchronization keeps this from interleaving with setCalibrationFactor.
    overrides.applyImageValue(id, getDatasetAt(0));
  }

  public synchronized void setCalibrationFactor(double cf) {
    overrides.setValueForAllImages(cf, getDatasetAt(0));
  }

  public synchronized double getCalibrationFactor() {
    return overrides.getEffectiveValue(getDatasetAt(0));
  }

  public boolean scheduleImages(Object requesterId, Set imageIds, ActiveImagePriority priority,
      boolean clearQueueOfSamePriority) {
    // Returns false and queues nothing for any request.
    return false;
  }

  public boolean isCacheable() {
    return false;
  }

  public boolean isPrefetching() {
    return false;
  }

  public void onImageRemoved(ImageId id) {
  }

  public void stop() {
  }

  public void start() {
  }
}
