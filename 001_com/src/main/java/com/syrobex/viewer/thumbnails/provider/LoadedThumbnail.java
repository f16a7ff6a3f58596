/*
 * Immutable value object pairing a thumbnail descriptor with its page settings, image, metadata,
 * tags and ratio. The constructor rejects null for every field except the primitive ratio,
 * throwing NullPointerException. withPage and withImage return new instances with one field
 * swapped, and the original stays unchanged. ThumbnailCache relies on this when it stores a copy
 * that holds a placeholder image.
 */
package com.syrobex.viewer.thumbnails.provider;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.awt.image.RenderedImage;

public class LoadedThumbnail {

  private final ThumbnailDescriptor descriptor;
  private final ProviderSettings page;
  private final RenderedImage image;
  private final Optional metadata;
  private final ImmutableList tags;
  private final double ratio;

  public LoadedThumbnail(ThumbnailDescriptor descriptor, ProviderSettings page,
      RenderedImage image, Optional metadata, ImmutableList tags, double ratio) {

    this.descriptor = checkNotNull(descriptor);
    this.page = checkNotNull(page);
    this.image = checkNotNull(image);
    this.metadata = checkNotNull(metadata);
    this.tags = checkNotNull(tags);
    this.ratio = ratio;
  }

  public ThumbnailKey getKey() {
    // The key is not stored separately; it always comes from the descriptor.
    return descriptor.getKey();
  }

  public ThumbnailDescriptor getDescriptor() {
    return descriptor;
  }

  public ProviderSettings getPage() {
    return page;
  }

  public RenderedImage getImage() {
    return image;
  }

  public Optional getMetadata() {
    return metadata;
  }

  public ImmutableList getTags() {
    return tags;
  }

  public double getRatio() {
    return ratio;
  }

  public LoadedThumbnail withPage(ProviderSettings newPage) {
    return new LoadedThumbnail(descriptor, newPage, image, metadata, tags, ratio);
  }

  public LoadedThumbnail withImage(RenderedImage newImage) {
    return new LoadedThumbnail(descriptor, page, newImage, metadata, tags, ratio);
  }
}
