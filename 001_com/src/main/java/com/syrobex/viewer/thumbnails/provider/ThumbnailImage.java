/*
 * Pairs a rendered thumbnail with an optional affine transform; neither argument may be null.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

public class ThumbnailImage {

  private final RenderedImage image;
  private final Optional transform;

  /**
   * Wraps the transform with Optional.of, so a null transform throws NullPointerException. When
   * there is no transform, pass Optional.absent() to the other constructor.
   */
  public ThumbnailImage(RenderedImage image, AffineTransform transform) {
    this(image, Optional.of(transform));
  }

  public ThumbnailImage(RenderedImage image, Optional transform) {
    this.image = Preconditions.checkNotNull(image);
    this.transform = Preconditions.checkNotNull(transform);
  }

  public RenderedImage getImage() {
    return image;
  }

  public Optional getTransform() {
    return transform;
  }

}
