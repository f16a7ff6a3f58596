/*
 * Contract for the states ThumbnailProvider switches between: each one serves thumbnail keys and
 * images, accepts frame updates and reacts to reload notices.
 */
package com.syrobex.viewer.thumbnails.provider;

import MelvaVo.State2;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public interface ThumbnailSource extends State2 {

  ImmutableList getThumbnails();

  Optional getThumbnail(ThumbnailKey thumbnailKey);

  void updateFrame(ThumbnailKey thumbnailKey, int frameNumber);

  void setReload(boolean reload);

}
