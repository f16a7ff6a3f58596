/*
 * Reports the thumbnail cache's current byte total to the image memory manager through getSize.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.Imaging.Dataset.ByteSizeProvider;

class CacheSizeReporter implements ByteSizeProvider {

  final ThumbnailCache cache;

  CacheSizeReporter(ThumbnailCache cache) {
    this.cache = cache;
  }

  @Override
  public long getSize() {
    return cache.getTotalSize();
  }
}
