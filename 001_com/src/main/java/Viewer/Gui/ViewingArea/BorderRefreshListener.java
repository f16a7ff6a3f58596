package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

/**
 * Refreshes the border of the series view when notified.
 */
class BorderRefreshListener implements EventListener {

    /** The series view. */
    final SeriesView seriesView;

    BorderRefreshListener(SeriesView series) {
        seriesView = series;
    }

    @Override
    public void eventReceived(EventObject event) {
        // Registered for both image view hash events and frame view area events.
        seriesView.refreshBorder();
    }
}
