package Viewer.View3D.Fovia.rendering;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.volumerendering.lib.client.ImageAsyncRenderListener;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;
import com.syrobex.volumerendering.lib.client.VolumeSourceDataset;

/**
 * Controls any box-and-bus mediation for the rendering controller.
 */
public class RenderMediator implements
                            ImageAsyncRenderListener,
                            VolumeLoaderManager.ProgressCallListener,
                            VolumeSourceDataset.Listener
{
  /**
   * Every callback below forwards to this controller, either as a dispatched event or a named
   * signal.
   */
  private final RenderController mRenderController;

  /**
   * Constructor
   *
   * @param renderController container of rendering bus.
   */
  RenderMediator(RenderController renderController)
  {
    mRenderController = renderController;
  }

  /**
   * A listener to get notifications of VolumeDataContext lifetime events.
   *
   * @param volumeSourceDataset notifier of lifetime events
   */
  void addVolumeSourceDataListener(final VolumeSourceDataset volumeSourceDataset)
  {
    // The listener is registered on the AWT thread.
    EventQueueUtilities.invokeNowOrLater(new Runnable()
    {
      public void run()
      {
        // Registration may run later than this call returns, so notifications can start after a
        // short delay.
        volumeSourceDataset.addListener(RenderMediator.this);
      }
    });
  }


  void removeVolumeSourceDataListener(final VolumeSourceDataset volumeSourceDataset)
  {
    // The listener is removed on the AWT thread.
    EventQueueUtilities.invokeNowOrLater(new Runnable()
    {
      public void run()
      {
        // Removal may be deferred, so a callback can still arrive shortly after this method
        // returns.
        volumeSourceDataset.removeListener(RenderMediator.this);
      }
    });
  }

  /**
   * A notification that the data context is being released.
   *
   * @param volumeDataContext FV volume that is being release.
   */
  @Override
  public void volumeDataContextReleased(VolumeDataContext volumeDataContext)
  {
    mRenderController.dispatch(new VolumeDataContextReleased(volumeDataContext));
  }

  /**
   * A notification that a new data context was created.
   *
   * @param volumeDataContext The new context.
   */
  @Override
  public void volumeDataContextSet(VolumeDataContext volumeDataContext)
  {
    mRenderController.dispatch(new VolumeDataContextSet(volumeDataContext));
  }

  /**
   * Pass the {@code exception} on the the render pipeline.
   * @param exception exception that was thrown.
   */
  @Override
  public void handleException(Exception exception)
  {
    // The exception is wrapped with its own message and kept as the cause; the false flag is
    // passed through unchanged.
    mRenderController.dispatch(new VolumeRenderingException(exception.getMessage(), false, exception));
  }

  /**
   * Pass the load {@code progress} and any detailed {@code operation} info to get text for progress bar.
   *
   * @param progress amount of load completed.
   * @param operation extra text for progress bar.
   */
  @Override
  public void setProgress(double progress, String operation)
  {
    // The progress and operation text are forwarded as-is for the load renderer's progress bar.
    mRenderController.dispatch(new VolumeLoadRenderer.ProgressEvent(progress, operation));
  }

  /**
   * Flag that we have a new image and force a render.
   */
  @Override
  public void newImageAvailable()
  {
    // Only a render pass is requested; no event object is dispatched.
    mRenderController.needRenderPass();
  }

  /**
   * Pass the needed {@code VolumeRenderingException} to the exception handler.
   * @param e the exception.
   */
  @Override
  public void renderException(VolumeRenderingException e)
  {
    mRenderController.dispatch(e);
  }

  /**
   * The renderer is using an obsolete {@code VolumeDataContext}.
   */
  @Override
  public void renderIsStale()
  {
    // The controller matches signals by this exact string, so renaming it breaks the link.
    mRenderController.signal("RENDERER_IS_STALE_SIG");
  }

  /**
   * Signal the controller that the volume needs to be reloaded.
   *
   * @param volumeSourceDataset The VSDS to reload
   */
  @Override
  public void requestReload(final VolumeSourceDataset volumeSourceDataset)
  {
    // The string must match the controller's signal name exactly, including its spelling; the
    // dataset argument is not forwarded.
    mRenderController.signal("RELOADE_VOLUME_SIG");
  }

  /**
   * Event indicating that the volume load renderer has released the volume.
   */
  static class VolumeDataContextReleased
  {
    /**
     * Carries the released context so the controller can tell which volume went away.
     */
    final VolumeDataContext mVolumeDataContext;

    /**
     * Constructor
     * @param volumeDataContext the context
     */
    VolumeDataContextReleased(VolumeDataContext volumeDataContext)
    {
      mVolumeDataContext = volumeDataContext;
    }
  }


  /**
   * Event indicating that the volume context has been set.  This implies that the renderer should establish a
   * renderer for the context.
   */
  static class VolumeDataContextSet
  {
    /**
     * Carries the new context the controller should build a renderer for.
     */
    final VolumeDataContext mVolumeDataContext;

    /**
     * Constructor
     * @param volumeDataContext the context
     */
    VolumeDataContextSet(VolumeDataContext volumeDataContext)
    {
      mVolumeDataContext = volumeDataContext;
    }
  }
}
