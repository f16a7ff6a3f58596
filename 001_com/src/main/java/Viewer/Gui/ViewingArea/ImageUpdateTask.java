/*
 * Defers one ImageUpdateEvent to the owning mediator's handleImageUpdate; the disposed check drops
 * events that were queued before dispose, so a torn-down view is never updated.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.ImageUpdateEvent;

class ImageUpdateTask implements Runnable
{
    final ViewportDatasetListener listener;
    final ImageUpdateEvent event;

    ImageUpdateTask(ViewportDatasetListener listener, ImageUpdateEvent event)
    {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void run()
    {
        if (listener.disposed)
        {
            return;
        }
        listener.owner.handleImageUpdate(event);
    }
}
