package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Imaging.Dataset.ImageDatasetListener;
import Viewer.Imaging.Dataset.ImageUpdateEvent;

import com.syrobex.lib.imaging.ImageId;

/**
 * Glue-code between the dataset event dispatcher and a slice change handler. Events are passed
 * on to the handler on the event dispatch thread unless this listener has been disposed.
 */
public class ThumbnailUpdateListener implements ImageDatasetListener {
    final SliceChangeHandler handler;
    /**
     * Written and read only on the event dispatch thread, so no synchronization is needed.
     */
    boolean disposed = false;

    public ThumbnailUpdateListener(SliceChangeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onError(Throwable cause) {
    }

    @Override
    public void onImageUpdated(ImageUpdateEvent updateEvent) {
        // Events may come from loader threads; the handler always runs on the event dispatch
        // thread.
        EventQueueUtilities.invokeNowOrLater(new ThumbnailUpdateTask(this, updateEvent));
    }

    @Override
    public void onDatasetChanged() {
    }

    @Override
    public void onComplete() {
        EventQueueUtilities.invokeNowOrLater(new ErrorDialogChecker(this));
    }

    public void dispose() {
        // Must run on the dispatch thread so tasks queued there observe the flag in order.
        EventQueueUtilities.ensureEventDispatcherThread();
        disposed = true;
    }

    @Override
    public void onImageLoaded(ImageId imageId, boolean updated) {
    }
}
