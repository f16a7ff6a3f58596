package Viewer.View3D.Fovia.rendering;

import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeLoadProgressBarUtilities;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;

/**
 * During a volume load a progress bar is needed. This is that renderer.
 */
class VolumeLoadRenderer extends AbstractRenderer
{
  VolumeLoadRenderer(Provider provider)
  {
    super(provider);
  }

  /**
   * Until the first update arrives, the bar shows zero progress with the text "Load Volume".
   */
  private ProgressEvent mProgressEvent = new ProgressEvent(0.0, "Load Volume");

  /**
   * Set what to display on the status bar.
   *
   * @param progressEvent the event describing the status.
   */
  public void setProgress(ProgressEvent progressEvent)
  {
    // Each update replaces the previous event whole; progress is not accumulated.
    mProgressEvent = progressEvent;
  }

  /**
   * Can be only for the upload of the volume to 3D space
   *
   * @param context data that is being rendered.
   * @return always {@code true}
   */
  @Override
  public boolean isModified(VolumeDataContext context)
  {
    // We are rendering a progress bar.
    return true;
  }

  /**
   * Draw the progress bar.
   *
   * @param renderEvent the event
   */
  @Override
  public ImageRenderParameters render(RenderEvent renderEvent) throws VolumeRenderingException
  {
    // With the volume load we render onto the passed in Graphics2D - not the buffered graphics.
    VolumeLoadProgressBarUtilities.drawVolumeLoadProgress(mProgressEvent.mProgress,
                                                          mProgressEvent.mCurrentOperation,
                                                          renderEvent.getGraphics2d(),
                                                          renderEvent.getPanelSize());
    // A progress bar has no image parameters to hand back, so callers must accept null.
    return null;
  }

  /**
   * Record of an event to update the progress bar.
   */
  static class ProgressEvent
  {
    /**
     * Normalized progress, per the constructor's documentation; it is passed to the drawing
     * utility without clamping.
     */
    final double mProgress;
    final String mCurrentOperation;

    /**
     * Constructor
     * @param progress normalized amount of progress
     * @param currentOperation operation to display on the progress bar.
     */
    ProgressEvent(double progress, String currentOperation)
    {
      mProgress = progress;
      mCurrentOperation = currentOperation;
    }
  }
}
