/*
 * Runs on the event thread and has the listener's synchronizer refresh the image named by the
 * event's image id.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.ImageUpdateEvent;

class ImageUpdateRunnable implements Runnable {
    final ImageUpdateEvent event;
    final KeyImageDatasetListener listener;

    ImageUpdateRunnable(KeyImageDatasetListener listener, ImageUpdateEvent event) {
        this.listener = listener;
        this.event = event;
    }

    public void run() {
        listener.controller.refreshImage(event.getImageId());
    }
}
