/*
 * Routes ThumbnailProviderListener events into the thumbnail cache and a LoadListener. Per-image
 * events update the cache and then report the key. Whole-load events attach the provider, drop the
 * cached images and report completion.
 */
package com.syrobex.viewer.thumbnails.provider;

public class ProviderCallbacks implements ThumbnailProviderListener {

  private final AbstractThumbnailProvider provider;
  private final LoadListener listener;
  private final ThumbnailCache cache;

  public ProviderCallbacks(AbstractThumbnailProvider provider, LoadListener listener, ThumbnailCache cache) {
    this.provider = provider;
    this.listener = listener;
    this.cache = cache;
  }

  @Override
  public void onLoading() {
    // The shown LoadListener has only onLoaded, onThumbnail and onError, so loading is reported as
    // onLoaded.
    listener.onLoaded();
  }

  @Override
  public void onLoaded() {
    provider.attachProvider();
    cache.clear();
    listener.onLoaded();
  }

  @Override
  public void onImageLoaded(ThumbnailKey key, ProviderSettings page) {
    // Only updates an image already cached; an unknown key just leaves the cache as it is.
    cache.applyPage(key, page);
    listener.onThumbnail(key);
  }

  @Override
  public void onUpdate(LoadedThumbnail thumbnail) {
    // Replaces any earlier cache entry for this key; the image must be a BufferedImage.
    cache.put(thumbnail);
    listener.onThumbnail(thumbnail.getKey());
  }

  @Override
  public void onError(Exception ex) {
    listener.onError(ex);
  }

  @Override
  public void clear() {
    // The cached images no longer match the descriptors; listeners refresh to the empty state.
    cache.clear();
    listener.onLoaded();
  }
}
