package com.syrobex.volumerendering.lib.client.fovia;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.volumerendering.lib.client.FrameRate;
import com.syrobex.volumerendering.lib.client.FrameRate.FrameRateListener;
import com.syrobex.volumerendering.lib.client.ImageAsyncRenderListener;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import javax.swing.SwingUtilities;

/**
 * Class that provides a drawable image from a FoviaVolumeDataContext with rendering performed in a background thread, and
 * with parameters provided at render time.  This renderer does not support synchronous operations like world
 * coordinate translation.
 */
public class FoviaAsyncVolumeRenderer extends FoviaVolumeRenderer {

    /**
     * Argument to LockSupport.parkNanos, so this is one millisecond expressed in nanoseconds.
     */
    private static final int ONE_MS = 1000000;
    private static boolean mShowFrameRate = false;
    /**
     * Largest difference in pixels, per axis, between the last rendered image and the component
     * size rounded by FoviaUtils.getDimension16 before renderLast paints black instead of the
     * stale image.
     */
    private static final int RENDER_SIZE_TOLERANCE = 32;
    private static FrameRateListener mFrameRateListener;

    volatile RenderStreamedThread mRenderThread;
    volatile ImageAsyncRenderListener mImageRenderListener;

    // hand rendered images from the render thread over to the painting thread
    AtomicReference mImageToRender = new AtomicReference(null);
    /**
     * Holds the render thread that waits in renderResult, so that getNewBufferedImage can unpark
     * it as soon as the hand-over slot is emptied.
     */
    AtomicReference mParkedThread = new AtomicReference();

    /**
     * Read and written on the painting thread only: set when a new image is taken from the slot
     * and cleared once it has been drawn.
     */
    private boolean mHasNewImageToRender = false;
    private BufferedImage mBufferedImage;
    private VolumeRenderParameters mVolumeRenderParameters;
    VolumeRenderingException mRenderException;
    private FrameRate.FrameRateData mFrameRateData = new FrameRate.FrameRateData();
    private final FrameRate mFrameRate = new FrameRate(30);

    /**
     * Holds the results of a single rendering operation.
     */
    static class ImageToRender {
        final BufferedImage mBufferedImage;
        final VolumeRenderParameters mVolumeRenderParameters;

        /**
         * Creates a new ImageToRender instance for the supplied parameters.
         *
         * @param bufferedImage the image that was rendered using the supplied VolumeRenderParameters.  It is expected that this image and
         *                      volumeRenderParameters parameters are consistent with one another.
         * @param volumeRenderParameters - the volumeRender parameters used to produce the image.  This must be consistent with the
         *                               image.
         */
        ImageToRender(final BufferedImage bufferedImage, final VolumeRenderParameters volumeRenderParameters) {
            mBufferedImage = bufferedImage;
            mVolumeRenderParameters = volumeRenderParameters;
        }
    }

    /**
     * Method to turn on/off frame rate data.
     *
     * @param showFrameRate true to turn frame rate display on,
     *                      false otherwise
     * @param listener the listener to notify of frame rate updates
     */
    public static void showFrameRate(final boolean showFrameRate, FrameRate.FrameRateListener listener) {
        mShowFrameRate = showFrameRate;
        mFrameRateListener = listener;
    }

    /**
     * Creates a new FoviaAsyncVolumeRenderer for rendering using the supplied context.
     *
     * @param context - the VolumeDataContext containing the volume data to render.
     * @param pixelValueTransform - the transform to map from image value to pixel value.
     */
    public FoviaAsyncVolumeRenderer(final FoviaVolumeDataContext context, final LinearTransform1D pixelValueTransform) {
        super(context, pixelValueTransform);
    }

    @Override
    public Coordinate4D getWorldCoordinate(final Point2D pixelLocation) {
        throw new UnsupportedOperationException("Async Render does not support synchronous operations");
    }

    @Override
    public VolumeRenderParameters renderLast(final Graphics2D graphics,
                                             final Dimension componentSize,
                                             final boolean isHighQuality) throws VolumeRenderingException {
        checkRenderException();

        if (isClosed()) {
            return null;
        }

        Dimension renderOutputDimension = null;
        boolean isLastRenderSizeStale = true;
        // Takes a pending image before the size check, so the check runs against the newest render
        // rather than the previous one.
        getNewBufferedImage();

        if (mBufferedImage != null) {
            renderOutputDimension = new Dimension(mBufferedImage.getWidth(), mBufferedImage.getHeight());
            // Compares against the size rounded by getDimension16, because a render requested for
            // this component may have been rounded the same way. For example, a 500 x 400 image
            // and a 560 x 400 component differ by 60 in width, which is more than 32, so the image
            // counts as stale.
            final Dimension nearestDimension16 = FoviaUtils.getDimension16(componentSize);
            final Dimension diff = new Dimension(Math.abs(renderOutputDimension.width - nearestDimension16.width),
                    Math.abs(renderOutputDimension.height - nearestDimension16.height));
            isLastRenderSizeStale = diff.width > RENDER_SIZE_TOLERANCE || diff.height > RENDER_SIZE_TOLERANCE;
        }

        // When no image has arrived yet, or the image no longer fits, the area is cleared to black
        // and null is returned so the caller knows nothing current was painted.
        if (isLastRenderSizeStale) {
            graphics.setColor(Color.BLACK);
            graphics.fillRect(0, 0, componentSize.width, componentSize.height);
            return null;
        }

        final AffineTransform centringTransform = getCentringTransform(componentSize, renderOutputDimension);
        FoviaUtils.drawImage(graphics, mBufferedImage, centringTransform, isHighQuality);
        displayFrameRateStatistics(graphics, renderOutputDimension);
        // Cleared only after a successful draw, so isModified keeps reporting a new image when the
        // size check rejected it.
        mHasNewImageToRender = false;
        return mVolumeRenderParameters;
    }

    @Override
    public void renderNowFinal(final Graphics2D graphics, final VolumeRenderParameters volumeRenderParameters,
                               final Dimension componentSize) throws VolumeRenderingException {
        throw new UnsupportedOperationException("Async Render does not support synchronous operations");
    }

    @Override
    public void renderNowInteractive(final Graphics2D graphics, final VolumeRenderParameters volumeRenderParameters,
                                     final Dimension componentSize) throws VolumeRenderingException {
        throw new UnsupportedOperationException("Async Render does not support synchronous operations");
    }

    @Override
    public void renderRequestFinal(final VolumeRenderParameters volumeRenderParameters,
                                   final Dimension componentSize) throws VolumeRenderingException {
        checkState();
        // Both request methods only hand the command to the render thread; the result arrives
        // later through renderResult.
        mRenderThread.setCommand(new SyncEngineRenderer.RenderRequest(volumeRenderParameters, componentSize, true));
    }

    @Override
    public void renderRequestInteractive(final VolumeRenderParameters volumeRenderParameters,
                                         final Dimension componentSize) throws VolumeRenderingException {
        checkState();
        mRenderThread.setCommand(new SyncEngineRenderer.RenderRequest(volumeRenderParameters, componentSize, false));
    }

    @Override
    public void setImageRenderListener(final ImageAsyncRenderListener imageRenderListener) {
        mImageRenderListener = imageRenderListener;
    }

    @Override
    public void getWorldCoordinate(final Point2D pixelLocation, final CallListener<Coordinate4D> callListener) {
        //TODO consider implementing this method to expedite the world coordinate
        // request to the sync remote call.
    }

    @Override
    public boolean isSynchronousRenderer() {
        return false;
    }

    @Override
    public boolean isModified() {
        return mHasNewImageToRender;
    }

    private void getNewBufferedImage() {
        final ImageToRender imageToRender = (ImageToRender) mImageToRender.get();
        if (imageToRender != null) {
            // Empties the slot before waking the parked render thread, so its compareAndSet(null,
            // ...) can succeed on its next try.
            mImageToRender.set(null);
            final Thread parked = (Thread) mParkedThread.get();
            if (parked != null) {
                LockSupport.unpark(parked);
            }
            mBufferedImage = imageToRender.mBufferedImage;
            mVolumeRenderParameters = imageToRender.mVolumeRenderParameters;
            mHasNewImageToRender = true;
            // A fresh image clears any earlier render error, so checkRenderException stops
            // throwing after rendering recovers.
            mRenderException = null;
        }
    }

    private void checkRenderException() throws VolumeRenderingException {
        if (mRenderException != null) {
            throw mRenderException;
        }
    }

    /**
     * Creates and returns a Listener to the RenderStreamed Thread.
     *
     * @return a new RenderStreamed Thread Listener instance.
     */
    private RenderStreamedThread.Listener createRenderStreamedThreadListener() {
        return new RenderStreamedThread.Listener() {

            /**
             * Called when the render thread has produced an image.
             */
            public void renderResult(final RenderStreamedThread thread,
                                     final VolumeRenderParameters volumeRenderParametersUsed,
                                     final BufferedImage image) {
                // A thread replaced or stopped by releaseResources may still deliver results;
                // these are dropped. The same guard is used in each callback below.
                if (mRenderThread != thread || isClosed()) {
                    // the RenderStreamedThread was closed for this renderer,
                    // but it's still trying to deliver rendered images
                    return;
                }
                final ImageToRender imageToRender = new ImageToRender(image, volumeRenderParametersUsed);
                // Records this thread before waiting, so that the painting thread can unpark it
                // early.
                mParkedThread.set(Thread.currentThread());
                // wait until the previous image has been taken by the painting thread
                while (!mImageToRender.compareAndSet(null, imageToRender) && !isClosed()) {
                    LockSupport.parkNanos(ONE_MS);
                }
                if (mImageRenderListener != null) {
                    mImageRenderListener.newImageAvailable();
                }
            }

            /**
             * Called when the render thread has generated an exception during rendering.
             */
            public void rendererException(final RenderStreamedThread thread, final VolumeRenderingException e) {
                // Exceptions and staleness are passed on through the Swing event thread, so
                // mRenderException is set on the same thread that renderLast reads it from.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        if (mRenderThread != thread || isClosed()) {
                            // the RenderStreamedThread was closed for this renderer,
                            // but it's still trying to deliver results
                            return;
                        }
                        mRenderException = e;
                        if (mImageRenderListener != null) {
                            mImageRenderListener.renderException(e);
                        }
                    }
                });
            }

            public void rendererIsStale(final RenderStreamedThread thread) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        if (mRenderThread != thread || isClosed()) {
                            // the RenderStreamedThread was closed for this renderer,
                            // but it's still trying to deliver results
                            return;
                        }
                        if (mImageRenderListener != null) {
                            mImageRenderListener.renderIsStale();
                        }
                    }
                });
            }
        };
    }

    @Override
    protected final void createResources() throws VolumeRenderingException {
        mRenderThread = new RenderStreamedThread(mFoviaVolumeDataContext, mNormalizedPixelValueTransform, createRenderStreamedThreadListener());
        mRenderThread.init();
    }

    @Override
    protected final void releaseResources() {
        if (mRenderThread != null) {
            mRenderThread.stop();
        }
        // Cleared after stop so that results still arriving from the old thread fail the
        // mRenderThread != thread check.
        mRenderThread = null;
        mFrameRate.setFrameRateListener(null);
    }

    /**
     * Displays the current frame rate statistics to the graphics.
     *
     * @param graphics the graphics object to draw to
     * @param renderOutputDimension the size of the rendered image
     */
    private void displayFrameRateStatistics(final Graphics2D graphics, Dimension renderOutputDimension) {
        if (!mShowFrameRate) {
            return;
        }
        mFrameRate.setFrameRateListener(mFrameRateListener);
        if (mHasNewImageToRender) {
            // Timing runs from the moment one new image is painted to the next, so only frames
            // that carry a new image are counted.
            mFrameRate.endTiming();

            // The displayed statistics are refreshed every 10 frames so the text stays readable.
            if(mFrameRate.getNumberOfFrames() % 10 == 0) {
                mFrameRateData = mFrameRate.getFrameRateData();
            }
        }

        graphics.setPaint(Color.GREEN);
        final int xStringBase = 10;
        // The text band is 15.5% of the image height, kept between 90 and 120. For example, a
        // height of 400 gives 62, which is raised to 90.
        int heightDisplayRect = (int) (renderOutputDimension.height * 0.155);
        if (heightDisplayRect < 90) {
            heightDisplayRect = 90;
        }
        if (heightDisplayRect > 120) {
            heightDisplayRect = 120;
        }
        final int yStringBase = renderOutputDimension.height - heightDisplayRect;
        graphics.drawString(mFrameRateData + " " + renderOutputDimension.width + " x " + renderOutputDimension.height, xStringBase, yStringBase + 50);

        if (mHasNewImageToRender) {
            mFrameRate.startTiming();
        }
    }

    private static AffineTransform getCentringTransform(Dimension componentSize, Dimension renderOutputDimension) {
        final double xDiff = renderOutputDimension.getWidth() - componentSize.getWidth();
        final double yDiff = renderOutputDimension.getHeight() - componentSize.getHeight();
        // Returns null when the sizes match. Otherwise it shifts by half the difference to centre
        // the image: a 512-wide image in a 500-wide component moves 6 pixels left.
        return xDiff == 0.0 && yDiff == 0.0 ? null : AffineTransform.getTranslateInstance(-xDiff / 2.0, -yDiff / 2.0);
    }
}
