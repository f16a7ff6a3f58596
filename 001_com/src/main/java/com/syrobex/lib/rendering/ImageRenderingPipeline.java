/*
 * Declares what a rendering pipeline offers: choosing interpolation, tracking source changes,
 * drawing into a Graphics2D that returns render parameters, and mapping a screen point to a
 * four-dimensional world coordinate.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

public interface ImageRenderingPipeline
{
   void setInterpolation(Interpolation interpolation);
   
   void setSourceImageModified();
   
   boolean isModified();
   void close();
   void release();
   ImageRenderParameters render(Graphics2D graphics);
   
   Coordinate4D getWorldCoordinate(Point2D screenPoint);
   ImageRenderParameters createImageRenderParameters();
}
