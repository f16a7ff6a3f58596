/*
 * Per-frame extender that owns the super-series state, the toggle action and the listeners that
 * keep the action in step with the frame. SuperSeriesEvent and ImageViewHashEvent re-run
 * updateToolbarState for the active series view, while ComponentSourceEvent unselects and disables
 * the action. The toolbar button is added only for the stacking category. Clicks reach
 * toggleSuperSeries through SuperSeriesActionHandler.
 */
package com.syrobex.viewer.superseries;

import GuiUtilities.Event.EventListener;

import MelvaVo.AdvancedVisualizationFrameExtender;

import Viewer.Event.ComponentSourceEvent;
import Viewer.Event.ImageViewHashEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.SeriesUtils;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.dicomtools.Modality;

import javax.swing.Action;
import javax.swing.JToolBar;

public class SuperSeriesFrameExtender extends FrameExtender {

    final Action toggleAction;
    private final EventListener viewChangeListener;
    private final EventListener resetListener;
    private final SuperSeriesState state;

    public SuperSeriesFrameExtender(ViewingFrame frame) {
        super(frame.getSession());
        this.state = new SuperSeriesFrameState(frame);
        // The action is looked up or created under FEATURE_ID, the same id as the registered
        // descriptor.
        this.toggleAction = frame.getOrCreateAction(SuperSeriesFeature.FEATURE_ID, new SuperSeriesActionHandler(this,
            frame));
        this.viewChangeListener = new ViewChangeListener(this, frame);
        this.resetListener = createResetListener();
        frame.addEventListener(SuperSeriesEvent.class, viewChangeListener);
        frame.addEventListener(ImageViewHashEvent.class, viewChangeListener);
        frame.addEventListener(ComponentSourceEvent.class, resetListener);
    }

    /**
     * Returns true only when it added the button, which happens for the STACKING category alone.
     */
    public boolean addToolBarItems(FrameExtender.ToolBarCategory category, JToolBar toolbar) {
        if (category != ToolBarCategory.STACKING) {
            return false;
        }

        toolbar.add(FrameExtender.createToolBarButton(toggleAction));

        return true;
    }

    public SuperSeriesState getState() {
        return state;
    }

    /**
     * Does nothing when the frame has no active series view; otherwise it goes through the
     * controller, so the state lookup is the same as for outside callers.
     */
    void toggleSuperSeries(ViewingFrame frame) {
        SeriesView view = frame.getActiveImageSet();

        if (view == null) {
            return;
        }

        SuperSeriesController.toggleSuperSeries(view);
    }

    /**
     * Enables the action only when toggling is available and mirrors the current mode as its
     * selected value. When the mode is on but toggling is no longer available, it switches the
     * mode off. That fires a SuperSeriesEvent, which calls this method again through
     * ViewChangeListener. On the second pass the mode reads false, so nothing more is toggled.
     */
    void updateToolbarState(SeriesView selectedSeriesView) {
        boolean isEnabled = isToggleAvailable(selectedSeriesView);

        toggleAction.setEnabled(isEnabled);
        toggleAction.putValue(Action.SELECTED_KEY, SuperSeriesController.isSuperSeries(selectedSeriesView));

        if (!isEnabled && SuperSeriesController.isSuperSeries(selectedSeriesView)) {
            SuperSeriesController.toggleSuperSeries(selectedSeriesView);
        }
    }

    /**
     * Toggling is available only for a non-null view whose selected image view shows its slice
     * display and is not an MPR view, and whose modality does not want single-image datasets under
     * the session's splitting policy.
     */
    private boolean isToggleAvailable(SeriesView seriesView) {
        if (seriesView == null) {
            return false;
        }

        ImageView selectedView = seriesView.getSelectedView();

        if (!selectedView.getSliceDisplay().isVisible()) {
            return false;
        }

        if (AdvancedVisualizationFrameExtender.isMprView(selectedView)) {
            return false;
        }

        ViewerSession session = selectedView.getMainframe().getSession();
        return !Modality.wantsSingleImageDatasets(SeriesUtils.getModality(selectedView.getDataset(), true),
            session.getSplittingPolicy());
    }

    private EventListener createResetListener() {
        return new ActionResetListener(this);
    }
}
