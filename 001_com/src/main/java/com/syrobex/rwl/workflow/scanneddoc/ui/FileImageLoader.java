/*
 * Loads an image file away from the calling thread and hands the transformed result to a callback.
 * Each request wraps the read and transform in a cancellable task and a result adapter. Both go to
 * CallableUtilities.executeAsync along with EVENT_THREAD_INVOKER and this loader's
 * BoundedExecutor, which is sized by the thread count given at construction. The returned
 * TaskController is the caller's handle on the request. Cancellation is tracked in two places: the
 * task skips loading if it was cancelled before starting, and the adapter drops a successful
 * result once handleCancel has run.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import GuiUtilities.Image.RenderingUtilities;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageTransformer;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.image.BufferedImage;
import java.io.File;

public class FileImageLoader implements ImageLoader {

    /**
     * One executor per loader instance, shared by every request this loader makes.
     */
    private final BoundedExecutor mBoundedExecutor;

    /**
     * Package-private, so code outside this package gets instances through FileImageLoaderFactory.
     */
    FileImageLoader(String imageLoaderName, int threadCount) {
        DebugUtilities.printTrace("Creating " + imageLoaderName + " Image Loader with " + threadCount + " threads.");
        mBoundedExecutor = new BoundedExecutor(threadCount);
    }

    @Override
    public TaskController loadImage(File file, ImageLoaderCallback callback) {
        // Uses the IDENTITY transformer, so both overloads share one load path.
        return loadImage(file, ImageTransformer.IDENTITY, callback);
    }

    @Override
    public TaskController loadImage(final File file, final ImageTransformer transformer,
            final ImageLoaderCallback callback) {
        return CallableUtilities.executeAsync(new CancellableCallable() {
            // Volatile so that a flag set by cancel() on another thread is seen by call().
            private volatile boolean mCancelled = false;

            @Override
            public BufferedImage call() throws Exception {
                // The flag is checked only once, before loading; a cancel that arrives during the
                // read or transform does not interrupt them.
                if (mCancelled) {
                    return null;
                }
                DebugUtilities.printDebug("Loading image: " + file.getAbsolutePath());
                BufferedImage image = RenderingUtilities.loadCompatibleImage(
                        file.toURI().toURL());
                // The two-argument overload passes IDENTITY here.
                return transformer.transformImage(image);
            }

            @Override
            public void cancel() {
                mCancelled = true;
            }

        }, new CallAdapter<BufferedImage>() {
            private boolean mCancelled;

            @Override
            public void handleSuccess(BufferedImage image) {
                if (mCancelled) {
                    return;
                }
                // A null result, such as the one returned when the task saw its cancel flag, is
                // dropped so imageReady is never called with null from this path.
                if (image == null) {
                    return;
                }
                callback.imageReady(image);
            }

            @Override
            public void handleException(Exception e) {
                // The failure is logged here; the callback learns only that an error occurred, not
                // which exception.
                DebugUtilities.printException("Error loading image " + file, e);
                callback.errorOccured();
            }

            @Override
            public void handleCancel() {
                mCancelled = true;
            }
        }, Invoker.EVENT_THREAD_INVOKER, mBoundedExecutor);
    }

    public static class FileImageLoaderFactory implements ImageLoaderFactory {

        @Override
        public ImageLoader createImageLoader(String imageLoaderName, int threadCount) {
            return new FileImageLoader(imageLoaderName, threadCount);
        }

    }

}
