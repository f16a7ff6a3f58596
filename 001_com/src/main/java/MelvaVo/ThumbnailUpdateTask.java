/*
 * Event-thread task that passes one dataset update's image id to the listener's handler.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageUpdateEvent;

class ThumbnailUpdateTask implements Runnable {
    final ImageUpdateEvent event;
    final ThumbnailUpdateListener owner;

    ThumbnailUpdateTask(ThumbnailUpdateListener owner, ImageUpdateEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        // The disposed flag is read when the task runs, because the task may have been queued
        // before dispose was called.
        if (owner.disposed) {
            return;
        }
        owner.handler.onImageChanged(event.getImageId());
    }
}
