/*
 * On each image view event, records in the model the study shown by the event's image view, or
 * null when the source shows none.
 */
package com.syrobex.viewer.thumbnails.navigator;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewHashEvent;

import java.util.EventObject;

class ViewingAreaSelectionListener
    implements EventListener {

    final ThumbnailNavigatorController owner;

    ViewingAreaSelectionListener(ThumbnailNavigatorController owner) {
        this.owner = owner;
    }

    public void eventReceived(EventObject event) {
        ImageViewHashEvent e = (ImageViewHashEvent)event;
        owner.model.setProperty(ThumbnailNavigatorModel.SelectedViewingAreaStudy,
                ThumbnailNavigatorController.findStudyForEvent(e));
    }

}
