/*
 * Converts points between slice and screen space with one fixed affine transform, passing both
 * directions to RenderingUtils. Displacement conversion is not supported and throws
 * UnsupportedOperationException.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class SliceScreenConverter implements SliceToScreenConverter {

  /**
   * Stored by reference as passed in, so later changes the caller makes to its transform show up
   * in every conversion.
   */
  private final AffineTransform sliceToScreenTransform;
  private final Dimension panelSize;

  public SliceScreenConverter(AffineTransform transform, Dimension panelSize) {
    this.sliceToScreenTransform = transform;
    this.panelSize = panelSize;
  }

  @Override
  public Point2D convertScreenToSlicePoint(Point2D point) {
    return RenderingUtils.convertScreenToSlicePoint(this.sliceToScreenTransform, point);
  }

  @Override
  public Point2D convertSliceToScreenPoint(Point2D point) {
    return RenderingUtils.convertSliceToScreenPoint(this.sliceToScreenTransform, point);
  }

  @Override
  public Point2D convertScreenToSliceDisplacement(Point2D point) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Point2D convertSliceToScreenDisplacement(Point2D point) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Dimension getPanelSize() {
    return this.panelSize;
  }

  @Override
  public AffineTransform getSliceToScreenTransform() {
    // Returns a copy, so callers cannot alter the transform that the point conversions use.
    return new AffineTransform(this.sliceToScreenTransform);
  }

}
