/*
 * Captures, when built, the Graphics2D to draw with, the panel size from the image data provider
 * and whether the volume provider's filter type is VIEW3D_PARALLEL, so a renderer reads one fixed
 * snapshot through the getters.
 */
package Viewer.View3D.Fovia.rendering;

import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Event to render an image.
 */
final class RenderEvent
{
  final Graphics2D mGraphics2d;
  final Dimension mPanelSize;
  final boolean mIs3dRendering;

  /**
   * Constructor
   * @param graphics2d UI to render with
   * @param imageRendererDataProvider the privider
   * @param volumeRenderDataProvider the privider
   */
  RenderEvent(Graphics2D graphics2d,
              ImageRendererDataProvider imageRendererDataProvider,
              VolumeRenderDataProvider volumeRenderDataProvider)
  {
    mGraphics2d = graphics2d;
    // Only the VIEW3D_PARALLEL filter type counts as 3D rendering; any other filter type gives
    // false.
    mIs3dRendering = VolumeRenderParameters.FilterType.VIEW3D_PARALLEL == volumeRenderDataProvider.getFilterType();
    mPanelSize = imageRendererDataProvider.getPanelSize();
  }

  Graphics2D getGraphics2d()
  {
    return mGraphics2d;
  }

  boolean is3dRendering()
  {
    return mIs3dRendering;
  }

  Dimension getPanelSize()
  {
    return mPanelSize;
  }
}
