package com.syrobex.viewer.thumbnails.provider;

/**
 * Callbacks a thumbnail store uses to report loading progress, finished images, updated thumbnails
 * and failures.
 */
public interface ThumbnailProviderListener {

  public void onLoading();

  public void onLoaded();

  public void onImageLoaded(ThumbnailKey key, ProviderSettings settings);

  public void onUpdate(LoadedThumbnail thumbnail);

  public void onError(Exception ex);

  /**
   * Drops every thumbnail loaded so far, as when they no longer match the descriptors.
   */
  public void clear();

}
