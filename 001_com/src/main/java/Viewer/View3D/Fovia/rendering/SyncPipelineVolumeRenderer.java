package Viewer.View3D.Fovia.rendering;

import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;
import com.syrobex.volumerendering.lib.client.fovia.FoviaSyncVolumeRenderer;
import com.syrobex.volumerendering.lib.client.fovia.FoviaVolumeDataContext;

import javax.swing.SwingUtilities;

/**
 * Manages the pipeline for synchronous volume rendering. Synchronous rendering can only be performed outside of the
 * event dispatch thread (EDT).
 */
class SyncPipelineVolumeRenderer extends PipelineVolumeRenderer
{

  /**
   * Creates the pipeline that executes the synchronous render requests on {@code volumeDataContext}.
   *
   * @param volumeDataContext the volume to use for rendering
   * @param rendererProvider the data producer
   */
  public SyncPipelineVolumeRenderer(VolumeDataContext volumeDataContext,
                                    AbstractRenderer.Provider rendererProvider)
  {
    // The context is cast to the Fovia type, so any other context type fails here with
    // ClassCastException.
    super(new FoviaSyncVolumeRenderer((FoviaVolumeDataContext) volumeDataContext,
                                      rendererProvider.getNormalizedPixelValueTransform()),
          rendererProvider);
  }

  /**
   * If we are on the EDT, disallow the render.
   */
  @Override
  protected void checkThreadContext()
  {
    // If we are on the EDT, disallow the sync render.
    if (SwingUtilities.isEventDispatchThread()) {
      // Throwing rather than rendering stops a blocking render from freezing the UI thread.
      throw new IllegalStateException("A synchronous render should not be issued from EDT!");
    }
  }

  /**
   * Performs the synchronous render of the image on the volume data context using the specified {@code parameters}.
   *
   * @param event            the event that contains the information needed for the render
   * @param volumeRenderData the parameters to use for rendering
   * @return parameters handed back from the core renderer
   * @throws VolumeRenderingException if anything goes wrong rendering
   */
  @Override
  protected ImageRenderParameters render(RenderEvent event, VolumeRenderParameters volumeRenderData)
    throws VolumeRenderingException
  {
    // Final renders give the full-quality image; otherwise the interactive path is taken.
    if (isFinalRender()) {
      mVolumeRenderer.renderNowFinal(event.getGraphics2d(), volumeRenderData, event.getPanelSize());
    } else {
      mVolumeRenderer.renderNowInteractive(event.getGraphics2d(), volumeRenderData, event.getPanelSize());
    }
    // Recorded after a render returns, so a render that throws leaves the previous interpolation
    // and panel size in place.
    recordLastInterpolation();

    mLastPanelSize = event.getPanelSize();

    // The handback object must be an ImageRenderParameters or the cast throws; null passes
    // through.
    return (ImageRenderParameters) volumeRenderData.getHandbackObject();
  }
}
