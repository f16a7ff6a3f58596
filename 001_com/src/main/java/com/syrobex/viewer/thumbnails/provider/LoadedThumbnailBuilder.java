/*
 * Collects the fields of a LoadedThumbnail through setters and constructs it in build. Descriptor,
 * page, image and metadata start as null, so build throws NullPointerException unless each has
 * been set. Tags default to an empty list and ratio to -1, which the constructor does not check.
 * Fields persist across builds.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.awt.image.RenderedImage;

public class LoadedThumbnailBuilder {

  private ThumbnailDescriptor descriptor;
  private ProviderSettings page;
  private RenderedImage image;
  private Optional metadata;
  private ImmutableList tags = ImmutableList.of();
  private double ratio = -1;

  public void setDescriptor(ThumbnailDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  public void setPage(ProviderSettings page) {
    this.page = page;
  }

  /**
   * Image and metadata are always set together; pass Optional.absent() when there is no metadata.
   */
  public void setImage(RenderedImage image, Optional metadata) {
    this.image = image;
    this.metadata = metadata;
  }

  public void setTags(ImmutableList tags) {
    this.tags = tags;
  }

  public void setRatio(double ratio) {
    this.ratio = ratio;
  }

  public LoadedThumbnail build() {
    return new LoadedThumbnail(descriptor, page, image, metadata, tags, ratio);
  }
}
