/*
 * Remembers which dataset a listener was added to, so WaveletThumbnailProvider can later remove
 * that exact listener from that dataset's event dispatcher on reload or exit.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasetListener;

class ImageChangeRegistration {
  private final ImageDataset image;
  private final ImageDatasetListener listener;

  ImageChangeRegistration(ImageDataset image, ImageDatasetListener listener) {
    this.image = image;
    this.listener = listener;
  }

  final void unregister() {
    this.image.getEventDispatcher().removeListener(this.listener);
  }
}
