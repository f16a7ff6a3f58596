package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

/**
 * Passes calls to the delegate; writes then fire an image update event, after the delegate has
 * changed.
 */
class NotifyingValueStore implements ImageValueStore {
  final ImageValueStore delegate;
  final ImageDataset dataset;

  NotifyingValueStore(ImageDataset dataset, ImageValueStore delegate) {
    this.dataset = dataset;
    this.delegate = delegate;
  }

  @Override
  public void setValue(ImageId imageId, double value) {
    this.delegate.setValue(imageId, value);
    this.dataset.getEventDispatcher().fireImageUpdated(imageId);
  }

  @Override
  public double getValue(ImageId imageId) {
    return this.delegate.getValue(imageId);
  }

  @Override
  public boolean hasValue(ImageId imageId) {
    return this.delegate.hasValue(imageId);
  }

  @Override
  public void clearValue(ImageId imageId) {
    this.delegate.clearValue(imageId);
    this.dataset.getEventDispatcher().fireImageUpdated(imageId);
  }
}
