package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import com.syrobex.viewer.thumbnails.ImageIdEvent;

import java.util.EventObject;

/**
 * Listens for thumbnail image events and adds the matching dataset to the series view.
 */
class ThumbnailListener implements EventListener {

    /** The series view. */
    final SeriesView seriesView;

    ThumbnailListener(SeriesView series) {
        seriesView = series;
    }

    @Override
    public void eventReceived(EventObject eventObject) {
        // Registered only for ImageIdEvent, so this cast holds.
        ImageIdEvent event = (ImageIdEvent) eventObject;
        seriesView.addImageById(event.getImageId());
    }
}
