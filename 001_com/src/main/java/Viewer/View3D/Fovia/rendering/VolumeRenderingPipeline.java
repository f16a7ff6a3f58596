package Viewer.View3D.Fovia.rendering;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaSourceDataset;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ImageRenderListener;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.lib.rendering.ImageRenderingPipeline;
import com.syrobex.lib.rendering.Interpolation;
import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** A pipeline that may be used by client code when rendering a volume. */
public class VolumeRenderingPipeline implements ImageRenderingPipeline {

    /** A null pipeline renderer that does not render, singleton instance. */
    private static final AbstractRenderer mNullRenderer = new NullRenderer();

    /** When null the Render Controller has not been allocated or is in a transitional state somewhere between not-null and null */
    volatile RenderController mRenderController = null;

    /** Used as a guard when allocating or deallocating the Render Controller */
    private final AtomicBoolean mGuard = new AtomicBoolean(false);

    /** If true, this pipeline should neither allocate nor use a Render Controller */
    private volatile boolean mIsClosed = false;

    /**
     * The Pipeline Renderer, if there is one. This may be null or mNullRenderer.
     */
    private RenderController.Renderer mPipelineRenderer = null;

    /**
     * The id of the thread that executes this pipeline's Pipeline Renderer (if any). Due to the 
     * Render Controller's background threading, the must only be set from within and accessed from a single thread. 
     */
    private long mPipeplineRendererThreadId;

    /**
     * Used to signal a new rendering pass must be executed.
     */
    final ImageRenderListener mImageRenderListener;

    /**
     * Interface for the provision of data associated with this dataset.
     */
    final FoviaDataset mFoviaResliceDataset;

    /**
     * Provider to receive render parameter instances and assist in creating subordinate volume render
     * data providers.
     */
    final PipelineVolumeRendererProvider mProvider;

    /**
     * Create and initialize an instance of this pipeline on the software event dispatching thread.
     */
    public static VolumeRenderingPipeline create(final FoviaDataset foviaDataset, final ImageRendererDataProvider provider,
            final ImageRenderListener listener) {
        // The pipeline is built on the event dispatching thread so set() records that thread as
        // the renderer thread; the reference stays null until construction succeeds.
        final AtomicReference<VolumeRenderingPipeline> reference = new AtomicReference<>(null);
        try {
            boolean wasInterupted = false;
            // An interrupt while waiting does not abandon creation: the loop keeps polling every
            // 10 ms until the queued construction has stored the instance, and stops only when it
            // has or when construction fails.
            while (reference.get() == null) {
                try {
                    if (!wasInterupted) {
                        EventQueueUtilities.invokeAndWaitFromAnyThread(new Runnable() {
                            @Override
                            public void run() {
                                reference.set(new VolumeRenderingPipeline(foviaDataset, provider, listener));
                            }
                        });
                    }
                    else {
                        // After an interrupt the task is not queued again, since the first
                        // invocation may still run; sleeping here waits for that one to finish.
                        Thread.sleep(10);
                    }
                }
                catch (final InterruptedException e) {
                    wasInterupted = true;
                }
            }
        }
        catch (final InvocationTargetException e) {
            // On a construction failure the reference stays null, so callers must handle a null
            // pipeline.
            DebugManager.getDefault().printException("Problem creating a VolumeRenderingPipeline.", e);
        }

        return reference.get();
    }

    /**
     * Create an instance of the render pipeline
     * 
     * @param foviaDataset data source.
     * @param cachedDataProvider provider of data for the image rendering pipeline being
     *            created
     * @param listener image render listener to be wired to the pipeline.
     */
    VolumeRenderingPipeline(final FoviaDataset foviaDataset, final ImageRendererDataProvider cachedDataProvider, final ImageRenderListener listener) {
        mFoviaResliceDataset = foviaDataset;
        mImageRenderListener = listener;

        mProvider = new PipelineVolumeRendererProvider(foviaDataset, cachedDataProvider);

        set(null);
    }

    /** {@inheritDoc} */
    @Override
    public void close() {
        try {
            // Taking the guard first keeps close from racing with checkRenderController while a
            // controller is being allocated.
            setGuard();
            //
            //	The closed pipeline should not allocate a Render Controller.
            this.mIsClosed = true;

            // Setting mIsClosed before this check means an allocation in progress will see it and
            // close its own controller.
            if (mRenderController != null) {
                assert (mPipeplineRendererThreadId == Thread
                        .currentThread().getId()) : "Should be executed from thread " + mPipeplineRendererThreadId;

                // The controller is signalled before the field is cleared, so no other thread can
                // pick up a closed controller through this pipeline.
                mRenderController.signal("CLOSE_SIG");
                mRenderController = null;
            }
        }
        finally {
            clearGuard();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void release() {
        try {
            setGuard();

            // With no controller there is nothing to release; the finally block still clears the
            // guard.
            if (mRenderController == null) {
                return;
            }

            assert (mPipeplineRendererThreadId == Thread
                    .currentThread().getId()) : "Should be executed from thread " + mPipeplineRendererThreadId;

            mRenderController.signal("RELEASE_SIG");
        }
        finally {
            clearGuard();
        }
    }

    /** {@inheritDoc} */
    @Override
    public ImageRenderParameters render(final Graphics2D d) {
        final RenderEvent event = createRenderEvent(d);

        // This may allocate the controller on the event dispatching thread; it returns null once
        // the pipeline is closed or allocation fails.
        final RenderController rc = checkRenderController(d);
        // While only the null renderer is installed, the event goes to the controller, which can
        // later install a real renderer through setPipelineRenderer.
        if ((mPipelineRenderer == mNullRenderer) && (rc != null)) {
            rc.dispatch(event);
        }

        try {
            // mPipelineRenderer is never null after construction because set() maps null to
            // mNullRenderer.
            return mPipelineRenderer.render(event);
        }
        catch (final VolumeRenderingException e) {
            // Rendering errors are forwarded to the controller when there is one, and the pass
            // yields no parameters.
            if (rc != null) {
                rc.dispatch(e);
            }
            return null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean isModified() {
        // With no controller the pipeline reports itself modified, which prompts another render
        // pass that can allocate one.
        return ((mRenderController == null) || mRenderController.isModified());
    }

    /** {@inheritDoc} */
    @Override
    public void setInterpolation(final Interpolation interpolation) {
        mProvider.setInterpolation(interpolation);
    }

    /** {@inheritDoc} */
    @Override
    public void setSourceImageModified() {
    }

    /** {@inheritDoc} */
    @Override
    public Coordinate4D getWorldCoordinate(final Point2D p) {
        return mPipelineRenderer.getWorldCoordinate(p);
    }

    /** {@inheritDoc} */
    @Override
    public ImageRenderParameters createImageRenderParameters() {
        return AbstractRenderer.createRenderParameters(mProvider, false);
    }

    /**
     * Sets the pipeline renderer, if the argument is null or mNullRenderer, then the pipeline renderer is set to mNullRenderer.
     * 
     * @param r The renderer to be set.
     */
    final void set(final RenderController.Renderer r) {
        // The recording thread becomes the only thread close and release may run from, as their
        // assertions check.
        mPipeplineRendererThreadId = Thread.currentThread().getId();

        mPipelineRenderer = (r == null) ? mNullRenderer : r;
    }

    /** @param d the graphics context passed to rendering. */
    private RenderEvent createRenderEvent(final Graphics2D d) {
        return new RenderEvent(d, this.mProvider.getImageRendererDataProvider(), mProvider.getVolumeRenderDataProvider());
    }

    /** 
     * Allocates a Render Controller if one has not previously been allocated. Waits on the software event dispatching
     * thread for it to be allocated because it must not be null.
     * 
     * @param d the graphics context passed to rendering. See {@link RenderingUtils#isSynchronousRendering(Graphics)}. 
     */
    private RenderController checkRenderController(final Graphics2D d) {
        if (this.mIsClosed) {
            return null;
        }

        boolean guarded = false;
        try {
            // Only the first call allocates; the null test is repeated once the guard is held, so
            // of two callers reaching here together only the first allocates.
            if (mRenderController == null) {
                setGuard();
                guarded = true;

                if (mRenderController == null) {
                EventQueueUtilities.invokeAndWaitFromAnyThread(new Runnable() {
                    @Override
                    public void run() {

                        // Whether rendering is synchronous is decided from the graphics context of
                        // the first render that allocates the controller.
                        final boolean synchronousRendering = RenderingUtils.isSynchronousRendering(d);

                        mRenderController = new RenderController(synchronousRendering, mFoviaResliceDataset.getSource(),
                                createRenderControllerListener(), createSourceDatasetInfo(), mProvider);
                    }
                });
                }

                // close may have run while allocation waited on the event thread; the new
                // controller is then closed at once and null is returned.
                if (this.mIsClosed) {
                    // The closed pipeline should neither allocate nor use a Render Controller
                    //
                    mRenderController.signal("CLOSE_SIG");
                    mRenderController = null;
                }
            }

            return mRenderController;
        }
        catch (final InterruptedException e) {
            //  Ignore.
        }
        catch (final InvocationTargetException e) {
            // On failure the controller stays null, so the next render tries to allocate again.
            DebugManager.getDefault().printException("Problem creating a RenderController", e);
        }
        finally {
            if (guarded) {
                clearGuard();
            }
        }

        return null;
    }

    /**
     * The three identifiers are read once here; later changes to the dataset are not seen by the
     * returned info.
     */
    final RenderController.SourceDatasetInfo createSourceDatasetInfo() {
        final FoviaSourceDataset sourceDataset = this.mFoviaResliceDataset.getSource();

        final String resliceUid = this.mFoviaResliceDataset.getSeries().getSeriesInstanceUid();
        final String seriesUid = sourceDataset.getSeriesInstanceUid2();
        final String instanceUid = sourceDataset.getInstanceUid();

        return new RenderController.SourceDatasetInfo() {

            public String getResliceUid() {
                return resliceUid;
            }

            public String getOriginalDatasetSeriesUid() {
                return seriesUid;
            }

            public String getInstanceUid() {
                return instanceUid;
            }

        };
    }

    final RenderController.Listener createRenderControllerListener() {
        return new RenderController.Listener() {

            public void loadVolume(final RenderMediator mediator) {
                try {
                    // The volume load is started on the event dispatching thread and this call
                    // blocks until it has been started.
                    EventQueueUtilities.invokeAndWaitFromAnyThread(new Runnable() {
                        @Override
                        public void run() {
                            FoviaSourceDataset sourceDataset = mFoviaResliceDataset.getSource();
                            sourceDataset.getLoaderManager().loadVolume(sourceDataset, mediator);
                        }
                    });
                }
                catch (final InterruptedException e) {
                    // Ignore.
                }
                catch (final InvocationTargetException e) {
                    DebugManager.getDefault().printException("Problem initiating a volume load.", e);
                }
            }

            // Called by the controller to swap renderers; this also moves the recorded renderer
            // thread to the caller.
            public void setPipelineRenderer(final RenderController.Renderer renderer) {
                set(renderer);
            }

            public void needRenderPass() {
                mImageRenderListener.needRenderPass();
            }
        };
    }

    /**
     * Simple spin wait on the Render Controller lock.
     */
    private void setGuard() {
        // A busy-wait lock with 1 ms sleeps; interrupts are swallowed so the guard is always
        // obtained before returning.
        while (!mGuard.compareAndSet(false, true)) {
            try {
                Thread.sleep(1);
            }
            catch (InterruptedException e) {
            }
        }
    }

    /**
     * Releases the Render Controller lock.
     */
    private void clearGuard() {
        mGuard.set(false);
    }

}
