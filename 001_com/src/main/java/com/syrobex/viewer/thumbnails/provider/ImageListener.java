/*
 * Callback that ThumbnailEventHub notifies when the thumbnail for a key is ready.
 */
package com.syrobex.viewer.thumbnails.provider;

public interface ImageListener {

  public void onImageReady(ThumbnailKey key);
}
