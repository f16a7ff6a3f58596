/*
 * Reacts to grid index events, acting only on those that force a reload. It looks up the series
 * view at the event's grid index and skips it if it is missing or its dataset is filtered. It then
 * takes the manager's presentation for the view's study and, if that presentation is complete,
 * applies it to the view and fires a NamedViewAreaAddedEvent.
 */
package com.syrobex.viewer.presentation;

import GuiUtilities.Event.EventListener;

import Viewer.Event.GridIndexEvent;
import Viewer.Event.NamedViewAreaAddedEvent;
import Viewer.Gui.ViewingArea.SeriesView;

import java.util.EventObject;

/**
 * Applies the study presentation to a series view when a reload of its grid position is forced.
 */
class ImageSelectionListener implements EventListener {

    final PresentationStateManager owner;

    ImageSelectionListener(PresentationStateManager owner) {
        this.owner = owner;
    }

    @Override
    public void eventReceived(EventObject object) {
        // The cast assumes this listener is registered only for GridIndexEvent; any other event
        // type throws ClassCastException.
        GridIndexEvent event = (GridIndexEvent) object;
        if (!event.isForceReload()) {
            return;
        }

        SeriesView view = owner.frame.getViewingArea().getSeriesViewAt(
                event.getGridIndex());
        if (!isSelectable(view)) {
            return;
        }

        String studyUid = PresentationStateManager.getStudyUid(view);
        StudyPresentation presentation = owner.getPresentation(studyUid);
        // An absent or incomplete presentation is skipped, so nothing is applied until the
        // presentation is complete.
        if (presentation == null || !presentation.isComplete()) {
            return;
        }

        owner.applyPresentation(presentation, view, false);
        // The event is fired after the presentation has been applied, carrying the presentation's
        // study UID and the view.
        owner.frame.fireEvent(new NamedViewAreaAddedEvent(owner.frame, presentation.getStudyInstanceUid(), view));
    }

    private boolean isSelectable(SeriesView view) {
        if (view == null) {
            return false;
        }
        return !view.getDataset().isFiltered();
    }
}
