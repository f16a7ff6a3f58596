/*
 * Backing store behind WaveletThumbnailProvider that holds thumbnail keys, images and the image
 * map it was last given. The provider calls reset when it exits.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

public interface ThumbnailStore {

  ImmutableList getKeys();

  Optional getThumbnail(ThumbnailKey key);

  void updateFrame(ThumbnailKey key, int frameNumber);

  ImmutableMap getThumbnailMap();

  void setThumbnailMap(ImmutableMap thumbnails);

  void reset();

}
