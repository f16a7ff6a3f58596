/*
 * Per-image listener that WaveletThumbnailProvider adds to each frame dataset. It acts only on
 * completion and ignores every other dataset event.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasetListener;
import Viewer.Imaging.Dataset.ImageUpdateEvent;

import com.syrobex.lib.imaging.ImageId;

class ImageChangeListener implements ImageDatasetListener {

  final ImageDataset image;
  final WaveletThumbnailProvider owner;

  ImageChangeListener(WaveletThumbnailProvider owner, ImageDataset image) {
    this.owner = owner;
    this.image = image;
  }

  /**
   * Publishes the finished image through the owner first, then replaces the owner store's map with
   * the series' current image map.
   */
  @Override
  public void onComplete() {
    owner.addImage(this.image);
    owner.store.setThumbnailMap(this.image.getSeries().getImageMap());
  }

  @Override
  public void onImageUpdated(ImageUpdateEvent event) {
  }

  @Override
  public void onDatasetChanged() {
  }

  @Override
  public void onError(Throwable error) {
  }

  @Override
  public void onImageLoaded(ImageId imageId, boolean loaded) {
  }
}
