/*
 * Shared empty ThumbnailSource that has no thumbnails, finds nothing for any key, and ignores
 * frame updates, reloads and exit.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public class PassiveProvider implements ThumbnailSource {

  /**
   * Constructor is private; callers use this single instance.
   */
  public static ThumbnailSource INSTANCE = new PassiveProvider();

  private static final String NAME = "Passive Provider";

  private PassiveProvider() {
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public ImmutableList<ThumbnailDescriptor> getThumbnails() {
    return ImmutableList.of();
  }

  @Override
  public Optional<LoadedThumbnail> getThumbnail(ThumbnailKey key) {
    return Optional.absent();
  }

  @Override
  public void updateFrame(ThumbnailKey key, int frame) {
    // No-op
  }

  @Override
  public void setReload(boolean internalReload) {
    // No-op
  }

  @Override
  public void exit() {
    // No-op
  }
}
