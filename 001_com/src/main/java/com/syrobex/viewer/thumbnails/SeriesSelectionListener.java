/*
 * Dispatcher listener that hands the image id of each ImageIdEvent to its holder's
 * onSeriesChanged.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class SeriesSelectionListener implements EventListener {

    final ImageThumbnailHolder owner;

    SeriesSelectionListener(ImageThumbnailHolder owner) {
        this.owner = owner;
    }

    @Override
    public void eventReceived(EventObject event) {
        // The cast relies on only ImageIdEvent reaching this listener, which matches how
        // ImageThumbnailHolder registers it for that class.
        ImageIdEvent e = (ImageIdEvent) event;
        owner.onSeriesChanged(e.getImageId());
    }

}
