package com.syrobex.viewer.synchronizedtool;

import MelvaVo.ImageViewAction;
import MelvaVo.ModalityLayoutStore2;
import MelvaVo.MultipleSelectionHandler;
import MelvaVo.NoOpImageAction;

import Viewer.Event.ImageViewSourceEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Session.LinkedStackingSession;
import Viewer.Session.ViewLinkMode;

import com.syrobex.viewer.dicomstorage.TraceLogger;

import java.util.EventObject;

/**
 * Synchronizes stacking by switching the session's link mode rather than by applying an action to
 * each linked view.
 */
public class StackSynchronizationTool extends SynchronizedTool {

    /**
     * Holds the link mode seen before this tool changed it; null means none is saved.
     */
    private ViewLinkMode previousLinkMode = null;

    public StackSynchronizationTool(ViewingFrame frame) {

        //@formatter:off
        super(frame,
              ImageViewSourceEvent.class,
              null,
              null);
        //@formatter:on
    }

    @Override
    protected boolean isToolEnabled(ModalityLayoutStore2 layout) {
        return layout.isLinkedStacking();
    }

    @Override
    protected void setToolEnabled(ModalityLayoutStore2 layout, boolean enabled) {
        layout.setLinkedStacking(enabled);
    }

    protected ImageViewAction createSynchronizer(ImageViewSourceEvent event) {
        // Stacking needs no work done per view, so each linked view gets an action that does
        // nothing.
        return new NoOpImageAction(event.getImageView());
    }

    @Override
    protected void updateButtons(boolean isOff, boolean isSynchronized) {
        super.updateButtons(isOff, isSynchronized);

        LinkedStackingSession session = getFrame().getStackingSession();
        // Saving comes before each change, so a later restore returns the mode that existed before
        // the first change, not an intermediate one.
        if (isSynchronized) {
            saveLinkMode();
            TraceLogger.trace("Enabling manual linked stacking in SynchronizedStackExtended:setGuiEnabled():isSynchronized=true.");
            session.setLinkMode(ViewLinkMode.MANUAL_LINKED_STACKING, true);
        } else if (this.hasMultipleSelection()) {
            saveLinkMode();
            TraceLogger.trace("Disabling current linked stacking mode in SynchronizedStackExtended:setGuiEnabled():hasMultipleSelection=true.");
            // Keeps the current mode but passes false, which the final else branch also passes
            // when restoring.
            session.setLinkMode(session.getLinkMode(), false);
        } else {
            ViewLinkMode prevLinkMode = restoreLinkMode();
            // Nothing is restored when no mode was saved, for example when the tool was never
            // synchronized.
            if (prevLinkMode != null) {
                TraceLogger.trace("Restoring linked mode and disabling it in SynchronizedStackExtended:setGuiEnabled().");
                session.setLinkMode(prevLinkMode, false);
            }
        }
    }

    // Saves the current link mode unless one is already saved
    private void saveLinkMode() {
        if (previousLinkMode == null) {
            previousLinkMode = getFrame().getStackingSession().getLinkMode();
        }
    }

    // Returns the saved link mode and clears it
    private ViewLinkMode restoreLinkMode() {
        // The finally block clears the saved mode after its value is read, so a second restore
        // returns null.
        try {
            return previousLinkMode;
        } finally {
            previousLinkMode = null;
        }
    }

    /**
     * Outside a multiple selection, linking is left to the default settings; inside one, both
     * series must be selected.
     */
    public boolean isLinkedView(SeriesView _series, SeriesView _otherSeries) {

        //If this linked stacking is disabled, return true to stack all views
        if (!isEnabledForModality(SynchronizedTool.getModality(_series))) {
            return true;
        }

        MultipleSelectionHandler linkedModeController = getLinkedModeController();

        // If there is no multiple selection, just let the default linked stack settings take care of this view
        if (!linkedModeController.hasMultipleSelection()) {
            return true;
        } else if (!linkedModeController.isPartOfMultipleSelection(_series)) {

            // If series is not part of multiple selection, return false. Do not stack automatically with other series.
            return false;
        } else {

            // Just look for the given series view in the set
            return linkedModeController.isPartOfMultipleSelection(_otherSeries);
        }
    }

    public boolean isMultiSelectActive() {
        return getLinkedModeController().hasMultipleSelection();
    }

    MultipleSelectionHandler getLinkedModeController() {
        return SynchronizedToolFeature.getLinkedModeController(getFrame());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ImageViewAction createLinkedViewHandler(EventObject eventObj) {
        return createSynchronizer((ImageViewSourceEvent)eventObj);
    }
}
