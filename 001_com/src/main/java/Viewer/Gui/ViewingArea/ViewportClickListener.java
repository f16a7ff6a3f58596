package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import com.syrobex.viewer.dicomstorage.TraceLog;

import java.util.EventObject;

/**
 * Listens for clicks on an image view and clears the series highlight.
 */
class ViewportClickListener implements EventListener {

    /** The series view. */
    final SeriesView seriesView;

    ViewportClickListener(SeriesView series) {
        seriesView = series;
    }

    @Override
    public void eventReceived(EventObject event) {
        // Reacts only to notifications coming from image views, which clear the highlight flash.
        if (event.getSource() instanceof ImageView) {
            TraceLog.trace("User clicked viewport " + ((ImageView) event.getSource()).toString());
            seriesView.setHighlighted(false);
        }
    }
}
