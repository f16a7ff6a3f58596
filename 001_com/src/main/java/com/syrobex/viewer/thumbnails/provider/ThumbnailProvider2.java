/*
 * Thumbnail provider interface; the start, stop and setEnabled that CachingThumbnailProvider
 * overrides come from SeriesStateListener.
 */
package com.syrobex.viewer.thumbnails.provider;

import MelvaVo.SeriesStateListener;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public interface ThumbnailProvider2 extends SeriesStateListener {

  ImmutableList<ThumbnailDescriptor> getDescriptors();

  Optional<LoadedThumbnail> getThumbnail(ThumbnailKey key);

  /**
   * Passes a key and frame number on to the loading side, as CachingThumbnailProvider does through
   * updateFrame.
   */
  void prefetch(ThumbnailKey key, int frame);

  void addObserver(ImageListener observer);

  void addListener(LoadCallback loadListener);

  void removeListener(LoadCallback loadListener);

  void removeObserver(ImageListener observer);
}
