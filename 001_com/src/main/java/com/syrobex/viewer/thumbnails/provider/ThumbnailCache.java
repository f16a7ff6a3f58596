/*
 * Keeps thumbnails keyed by ThumbnailKey, each stored as a CachedImage with its pixels in a direct
 * buffer. The running byte total is reported to ImageMemoryManager through a CacheSizeReporter
 * registered at construction. All public methods except dispose lock on this cache, and the
 * private insert and remove run only inside them. totalSize always equals the sum of the entries'
 * byte sizes.
 */
package com.syrobex.viewer.thumbnails.provider;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.collect.Maps.newHashMap;

import Viewer.Imaging.Dataset.ImageMemoryManager;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.awt.image.BufferedImage;
import java.util.Map;

public class ThumbnailCache {

  private final Map<ThumbnailKey, CachedImage> entries = newHashMap();
  private final CacheSizeReporter sizeTracker;

  /**
   * Example: putting a 12288-byte image and then replacing it under the same key with a 4096-byte
   * one leaves 4096.
   */
  private long totalSize = 0;

  public ThumbnailCache() {
    this.sizeTracker = new CacheSizeReporter(this);
    ImageMemoryManager.getInstance().register(sizeTracker);
  }

  public synchronized Optional<LoadedThumbnail> get(ThumbnailKey key) {
    CachedImage image = entries.get(key);
    if (image == null) {
      return Optional.absent();
    }
    // Each hit rebuilds a new image, so callers may modify what they get.
    return Optional.of(image.toThumbnail());
  }

  public synchronized void put(LoadedThumbnail thumbnail) {
    checkArgument(thumbnail.getImage() instanceof BufferedImage);
    // Removing first frees the old buffer and subtracts its size before the new entry is counted.
    remove(thumbnail.getKey());
    insert(thumbnail);
  }

  public synchronized void applyPage(ThumbnailKey key, ProviderSettings page) {
    CachedImage image = entries.get(key);
    if (image != null) {
      image.applyPage(page);
    }
  }

  public synchronized void clear() {
    // Iterates over a copy, because remove changes the map during the loop.
    for (ThumbnailKey key : ImmutableSet.copyOf(entries.keySet())) {
      remove(key);
    }
  }

  public void dispose() {
    clear();
    ImageMemoryManager.getInstance().unregisterImage(sizeTracker);
  }

  private void insert(LoadedThumbnail thumbnail) {
    CachedImage image = new CachedImage(thumbnail);
    entries.put(thumbnail.getKey(), image);
    totalSize += image.getByteSize();
  }

  private void remove(ThumbnailKey key) {
    CachedImage image = entries.remove(key);
    if (image == null) {
      return;
    }
    // The size is read before release, since release discards the buffer.
    totalSize -= image.getByteSize();
    image.release();
  }

  final synchronized long getTotalSize() {
    return totalSize;
  }
}
