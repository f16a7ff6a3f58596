/*
 * Volume buffer whose pixels are derived rather than loaded. Each read of the pixel array fetches
 * the base storage and lets the subclass fill it through storeBuffer, but only when the image id
 * differs from the one last computed. Tasks ignore the blocking flag and run through
 * executeWithGlobalLock inside a LockedRunnable, which also takes this buffer's write lock. A
 * recursion flag catches storeBuffer reading the pixel array again, and invalidate forces the next
 * read to recompute.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

public abstract class ComputedVolumeImageBuffer extends VolumeImageBuffer {
    private ImageId lastImageId = null;
    private boolean recursing = false;

    public ComputedVolumeImageBuffer(VolumeImageManager parent, ImageId imageId) {
        super(parent, imageId);
    }

    @Override
    protected void execute(Runnable task, boolean blocking) {
        this.executeWithGlobalLock(new LockedRunnable(this, task));
    }

    @Override
    protected PixelStorage getPixelArray() {
        PixelStorage pixels = this.computeBufferBase();
        // A storeBuffer that reads the pixel array again lands here: the base storage is returned
        // unfilled, with a warning and a stack trace, instead of recursing without end.
        if (this.recursing) {
            Debug debug = DebugManager.getDefault();
            debug.printWarning("Detected unsupported recusion in ComputedVolumeImageBuffer - recovering...");
            debug.printStackTrace();
            return pixels;
        } else {
            this.recursing = true;

            PixelStorage result;
            try {
                ImageId imageId = this.getImageId();
                // Recompute the contents only when the image changed since the last computation
                if (!imageId.equals(this.lastImageId)) {
                    this.lastImageId = imageId;
                    this.storeBuffer(pixels);
                }

                result = pixels;
            } finally {
                // Cleared in finally so that an exception from storeBuffer does not send every
                // later read down the recursion path.
                this.recursing = false;
            }

            return result;
        }
    }

    protected final PixelStorage computeBufferBase() {
        return super.getPixelArray();
    }

    /**
     * No image id equals null, so the next getPixelArray call runs storeBuffer again.
     */
    protected void invalidate() {
        this.lastImageId = null;
    }

    protected abstract void storeBuffer(PixelStorage pixels);
}
