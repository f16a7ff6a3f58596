package com.syrobex.viewer.advancedvisualization.mpr;

import MelvaVo.AdvancedVisualizationFrameExtender;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.MonitorIndexed;
import Viewer.Gui.ViewingArea.MonitorLayoutStateSource;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Imaging.MeasurementTools.RotateLineTool;
import Viewer.Layout.Grid;
import Viewer.Session.LinkedStackingSession;
import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaReconstruction;
import Viewer.View3D.Fovia.VolumeSliceController;

import com.syrobex.lib.imaging.FrameOfReference;

import java.util.Collections;
import java.util.List;

/**
 * Controls MPR mode and the currently set strategy for handling the MPR mode
 * transition.
 * 
 */
public class MprController {

    /**
     * Null whenever MPR mode is not active; enter and exit switch between the two states.
     */
    private MprLayoutStrategy strategy;
    private final MprControllerListener listener;
    private final MonitorIndexed resultSink;

    /**
     * Create a new instance with a listener to inform when the MPR controller
     * exits MPR mode.
     * 
     * @param resultSink
     *            An object that is given the final view index when the mode
     *            is exited.
     * @param listener
     *            invoked when the mode is exited
     */
    MprController(MonitorIndexed resultSink, MprControllerListener listener) {
        this.resultSink = resultSink;
        this.listener = listener;
    }

    /**
     * Get the measurement tools for a particular volume reconstruction
     */
    List getMeasurementTools(ImageView view) {
        // Rotate tools are offered only for views shown by the current MPR strategy.
        if (!isShowingSeries(MprStateKey.fromSeries(view.getContext()))) {
            return Collections.emptyList();
        }
        VolumeSliceController target = createFoviaSyncTarget(view);
        if (target == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new RotateLineTool(view, target));
    }

    /**
     * Enter MPR mode for a particular Fovia dataset
     *
     * <p>
     * This method is not exception-safe. Exceptions will leave the MPR strategy
     * installed.
     * 
     * @param dataset
     *            The reconstructed dataset to be shown
     */
    void enterMpr(ViewingFrame frame, FoviaDataset dataset, MprStateFactory stateFactory) {
        // Entering twice without exiting throws, so only one strategy is ever installed.
        ensureNotActive();

        // The grid is read before the strategy is installed, so the strategy can bring back the
        // layout that was in place before MPR.
        final MprModeState state = stateFactory.createState(frame, dataset, null);

        final Grid lastGrid = SeriesListHelper.gridOfView(state.getResultView().getContext());

        strategy = createStrategy(state, stateFactory, lastGrid, frame, createCallback(frame));

        // Views are disposed before the strategy is attached so that they rebuild under the MPR
        // layout.
        state.refreshViews();
        attachStrategy(frame, strategy);
        applyViewState(strategy.getActiveView(), true /* mprActive */);
    }

    /**
     * Exit MPR mode, shutting down the MPR controller
     * 
     * @param notifyResultSink
     *            if {@code true} a final update of the MPR mode state is issued
     *            to the resultSink installed in the constructor of this class;
     *            if {@code false} the controller is exited without notifying of
     *            any final changes.
     */
    void exitMpr(ViewingFrame frame, boolean notifyResultSink) {
        if (strategy == null) {
            throw new IllegalStateException("Cannot exit MPR mode if no strategy is set. Enter MPR first.");
        }

        // The listener is told before the strategy is detached or any view is disposed, as
        // MprControllerListener states.
        listener.onControllerExit(this);
        detachStrategy(frame, strategy);

        // The final view index is read after detaching but before strategy.detach() and the
        // null-out, while the view still belongs to the strategy.
        if (resultSink != null && notifyResultSink) {
            ImageView imageView = strategy.getView();
            resultSink.observe(createIndexHolder(getViewIndex(imageView)));
        }

        final ImageView newView = strategy.getActiveView();
        newView.disposeComponents();
        applyViewState(newView, false /* mprActive */);

        // After this, the controller can enter MPR again.
        strategy.detach();
        strategy = null;
    }

    private static MonitorLayoutStateSource createIndexHolder(final int index) {
        return new MprIndexHolder(index);
    }

    /**
     * Check if this slice is being shown by the current strategy
     */
    boolean isShowingSeries(MprStateKey seriesId) {
        if (strategy == null) {
            return false;
        }
        return strategy.handles(seriesId);
    }

    /**
     * @return the view that is the current "active view"
     */
    ImageView getActiveView() {
        if (strategy == null) {
            return null;
        }
        return strategy.getActiveView();
    }

    /**
     * Check if the current MPR mode is on a frame of reference
     */
    boolean isOnFrameOfReference(FrameOfReference frameOfReference) {
        ImageView activeView = getActiveView();
        if (activeView == null) {
            return false;
        }
        return activeView.getSliceDisplay().getDataset().getFrameOfReference().equals(frameOfReference);
    }

    /**
     * Returns null unless the view is a reformat view that is not itself the active view; a view
     * cannot sync to itself.
     */
    private VolumeSliceController createFoviaSyncTarget(ImageView view) {
        if (!FoviaReconstruction.isReformatView(view)) {
            return null;
        }
        ImageView activeView = getActiveView();
        if (activeView == view) {
            return null;
        }
        return activeView != null ? new VolumeSliceController(activeView) : null;
    }

    private MprCallback createCallback(ViewingFrame frame) {
        return new MprExitCallback(this, frame);
    }

    private void ensureNotActive() {
        if (strategy != null) {
            throw new IllegalStateException("Cannot enter MPR mode if there is already a strategy. Exit MPR first.");
        }
    }

    /**
     * Does nothing for views that are not in a frame. While MPR is active, the 3D cursor is shown
     * only for views that are not reformatted.
     */
    static void applyViewState(ImageView view, boolean mprActive) {
        ViewingFrame frame = getMainFrame(view);
        if (frame == null) {
            return; // no work to do!
        }

        LinkedStackingSession session = frame.getStackingSession();
        if (mprActive) {
            session.setThreeDCursor(!FoviaReconstruction.isReformattedView(view));
            AdvancedVisualizationFrameExtender.refreshView(frame);
        } else {
            session.setThreeDCursor(false);
        }
        refreshMainFrame(frame);
    }

    private static ViewingFrame getMainFrame(ImageView view) {
        SeriesView context = view.getContext();
        if (context == null) {
            return null;
        }
        ViewingArea viewingArea = context.getViewingArea();
        if (viewingArea == null) {
            return null;
        }
        return (ViewingFrame) viewingArea.getFrame();
    }

    private static void refreshMainFrame(ViewingFrame frame) {
        frame.getViewingArea().refreshViews();
        frame.getViewingArea().refreshAll();
    }

    private static int getViewIndex(ImageView view) {
        return SeriesListHelper.viewIndexOf(view.getContext());
    }

    private static MprLayoutStrategy createStrategy(MprModeState savedState, MprStateFactory stateFactory, Grid grid,
            ViewingFrame frame, MprCallback callback) {
        return new MprLayoutStrategy(savedState, stateFactory, grid, frame, callback);
    }

    private static void attachStrategy(ViewingFrame frame, MprLayoutStrategy strategy) {
        frame.getViewerLayout().getGridStrategy().addStrategy(strategy);
        frame.getViewingArea().refreshViews();
    }

    /**
     * The layout is refreshed even when the strategy is null.
     */
    private static void detachStrategy(ViewingFrame frame, MprLayoutStrategy strategy) {
        if (strategy != null) {
            frame.getViewerLayout().getGridStrategy().removeStrategy(strategy);
        }
        frame.getViewingArea().refreshViews();
    }
}
