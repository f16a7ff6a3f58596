/*
 * Wraps another calibration-factor store and forwards every call to it. After each set or remove,
 * it fires an image-updated event on the owning dataset's dispatcher; reads pass straight through
 * without events.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

class NotifyingValueStore implements ImageValueStore {
  final ImageValueStore delegate;
  final ImageDataset dataset;

  NotifyingValueStore(ImageDataset dataset, ImageValueStore delegate) {
    this.dataset = dataset;
    this.delegate = delegate;
  }

  @Override
  public void setCalibrationFactor(ImageId imageId, double value) {
    // The event fires after the delegate call, so listeners read the new value; if the delegate
    // throws, no event fires.
    this.delegate.setCalibrationFactor(imageId, value);
    this.dataset.getEventDispatcher().fireImageUpdated(imageId);
  }

  @Override
  public double getCalibrationFactor(ImageId imageId) {
    return this.delegate.getCalibrationFactor(imageId);
  }

  @Override
  public boolean hasCalibrationFactor(ImageId imageId) {
    return this.delegate.hasCalibrationFactor(imageId);
  }

  @Override
  public void removeCalibrationFactor(ImageId imageId) {
    this.delegate.removeCalibrationFactor(imageId);
    this.dataset.getEventDispatcher().fireImageUpdated(imageId);
  }
}
