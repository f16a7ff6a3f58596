/*
 * Receives load completion, per-thumbnail key updates, and load errors.
 */
package com.syrobex.viewer.thumbnails.provider;

public interface LoadListener {

  void onLoaded();

  void onThumbnail(ThumbnailKey key);

  void onError(Exception ex);
}
