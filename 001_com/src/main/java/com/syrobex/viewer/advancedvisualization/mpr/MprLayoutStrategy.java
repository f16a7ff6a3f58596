/*
 * Decides how a viewing frame's layout requests are handled while an MPR mode state is held.
 * Requests aimed at a view that state shows are reported handled, while grid or layout changes end
 * MPR and return a remove result. Loading an image into an MPR view either reuses or builds a
 * reslice dataset and swaps in a new factory state, or, when the series is unsuitable or the grid
 * differs from the one given at construction, shows it one-up and drops the state. A series
 * without datasets is parked in a wrapper state until a matching string event replays it.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import static Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult.HANDLED;
import static Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult.HANDLED_AND_REMOVE;
import static Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult.UNHANDLED;
import static Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult.UNHANDLED_AND_REMOVE;

import GuiUtilities.Event.EventListener;

import MelvaVo.DataSet;
import MelvaVo.InternalDataSource;
import MelvaVo.ReformatSourceDataset;
import MelvaVo.Series2;

import Viewer.Event.StringEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.LayoutStateManager;
import Viewer.Gui.ViewingArea.OneUpHandler;
import Viewer.Gui.ViewingArea.OneUpUtils;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.PersistentImageIds;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.Grid;
import Viewer.Layout.LayoutUtils;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Layout.Strategy.AbstractViewingAreaLayoutStrategy;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutNavigation;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult;
import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaReconstruction;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.viewer.advancedvisualization.ui.VolumeViewUtils;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

public class MprLayoutStrategy extends AbstractViewingAreaLayoutStrategy {

    /**
     * Kept so detach can remove the same listener instance the constructor registered on the
     * session.
     */
    private final EventListener eventListener;
    private final ViewingFrame mainFrame;
    /**
     * Separate one-up layout managers for ordinary views and MPR views, so each kind keeps its own
     * one-up state.
     */
    private final OneUpHandler regularHolder;
    private final OneUpHandler mprHolder;
    private final MprCallback callback;
    private final MprStateFactory stateFactory;
    /**
     * Grid the MPR layout was created for; layoutSeries stays in MPR only while the view's grid
     * still equals it.
     */
    private final Grid originalGrid;
    /**
     * Current mode state, package visible so the mode change listener can read it; null once MPR
     * has ended, which makes every view test as non-MPR.
     */
    MprModeState state;

    public MprLayoutStrategy(MprModeState modeState, MprStateFactory factory, Grid grid, ViewingFrame frame, MprCallback callback) {
        this.state = modeState;
        this.stateFactory = factory;
        this.originalGrid = grid;
        this.mainFrame = frame;
        this.callback = callback;

        eventListener = createEventListener();
        // Registered on the session so a later string event carrying a series UID can replay a
        // deferred layout.
        this.mainFrame.getSession().addEventListener(StringEvent.class, eventListener);
        this.regularHolder = new LayoutStateManager();
        this.mprHolder = new LayoutStateManager();
    }

    private EventListener createEventListener() {
        return new ModeChangeListener(this);
    }

    void restoreMode(MprModeStateWrapper wrapper) {
        // The image id stored when the layout was deferred is resolved to a dataset index now,
        // then the normal layout path runs against the view at the stored orientation index.
        int datasetIndex = PersistentImageIds.findDataset(wrapper.getSessionModel(), wrapper.getImageId()).getIndex();
        SeriesView view = mainFrame.getViewingArea().getSeriesViewAt(wrapper.getOrientationIndex());
        layoutSeries(wrapper.getSessionModel(), datasetIndex, wrapper.getLayout(), view);
    }

    @Override
    public LayoutStrategyResult navigate(SeriesView view, LayoutNavigation navigation) {
        // Only page up and page down are claimed, and only for an MPR view; other navigation is
        // left to other strategies.
        switch (navigation) {
            case PAGE_DOWN:
            case PAGE_UP:
                return handleIfMpr(view);
            default:
                return UNHANDLED;
        }
    }

    @Override
    public LayoutStrategyResult setSeriesViewLayout(GridLayoutManager manager, boolean remapImages) {
        // Any explicit layout change ends MPR and leaves the change itself unhandled, with a
        // result asking for this strategy's removal.
        exitMpr();
        return UNHANDLED_AND_REMOVE;
    }

    @Override
    public LayoutStrategyResult updateGrid(Grid grid) {
        exitMpr();
        return UNHANDLED_AND_REMOVE;
    }

    @Override
    public LayoutStrategyResult applyDefaultLayout(SeriesView view) {
        // Each kind of view gets one-up through its own holder, so the remembered MPR layout does
        // not mix with that of ordinary views.
        if (!isMprView(view)) {
            OneUpUtils.applyOneUp(view, regularHolder, false);
        } else {
            OneUpUtils.applyOneUp(view, mprHolder, false);
        }
        return HANDLED;
    }

    @Override
    public LayoutStrategyResult layoutGrid(SeriesView view, Grid grid) {
        return handleIfMpr(view);
    }

    @Override
    public LayoutStrategyResult applyGrid(SeriesView area, Grid grid, boolean applyToAllViewingAreas) {
        return handleIfMpr(area);
    }

    @Override
    public LayoutStrategyResult loadImage(Series2 series, int datasetIndex, PersistentImageId imageId, int viewingAreaIndex,
            SeriesViewDescription description, ViewingGridElementContext context) {
        // Views that are missing or not shown by the current MPR state are left to other
        // strategies.
        SeriesView view = mainFrame.getViewingArea().getSeriesViewAt(viewingAreaIndex);
        if (view == null) {
            return UNHANDLED;
        }
        if (!isMprView(view)) {
            return UNHANDLED;
        }

        // With a concrete image id the dataset index is derived from it, overriding the passed
        // index; NOT_USED keeps the caller's index.
        if (imageId != PersistentImageId.NOT_USED) {
            // A series with no datasets cannot be resliced yet, so the request is stored in a
            // wrapper state and replayed later by the mode change listener.
            if (!series.hasDataset()) {
                pushMprState(series, imageId, viewingAreaIndex, description);
                return HANDLED;
            }
            datasetIndex = PersistentImageIds.findDataset(series, imageId).getIndex();
        }
        return layoutSeries(series, datasetIndex, description, view);
    }

    private void pushMprState(Series2 series, PersistentImageId imageId, int viewingAreaIndex, SeriesViewDescription description) {
        MprModeState old = state;
        // The area state is built from the current state, then wrapped with what restoreMode needs
        // later: series, image id, orientation index and layout description.
        MprModeState areaState = stateFactory.createAreaState(mainFrame.getViewingArea(), state);
        state = new MprModeStateWrapper(areaState, series, imageId, viewingAreaIndex, description);
        disposeState(old);
        callback.setDisplayedView(getActiveView());
    }

    private LayoutStrategyResult layoutSeries(Series2 series, int datasetIndex, SeriesViewDescription description, SeriesView view) {
        ImageDataset imageDataset = series.getFrame(datasetIndex);
        boolean mprSuitable = isSuitable(imageDataset);
        Grid currentGrid = SeriesListHelper.gridOfView(view);

        // MPR stays on only when the dataset can be reformatted and the view's grid is still the
        // original one; otherwise control falls to the one-up path below.
        if (mprSuitable && originalGrid.equals(currentGrid)) {
            FoviaDataset reslice = null;
            if (FoviaReconstruction.isReslice(imageDataset)) {
                // already a reslice: reuse it
                reslice = (FoviaDataset) imageDataset;
                MprModeState oldState = state;
                state = stateFactory.createState(mainFrame, reslice, state);
                disposeState(oldState);
            } else {
                // The filter type is read here, before the state is replaced, so the new reformat
                // inherits the filter of the view shown so far (or the average default).
                reslice = VolumeViewUtils.createObliqueReformat(mainFrame, imageDataset, imageDataset.getImageId3(),
                        Uid.getRandomUid(), getFilterType(), InternalDataSource.INTERNAL_VISIBLE);
                MprModeState oldState = state;
                state = stateFactory.createState(mainFrame, reslice, state);
                disposeState(oldState);

                // The reformat is reoriented about the source image's world midpoint using the new
                // state's result view, then registered with the frame and refreshed.
                ImageParameters imageParameters = imageDataset.getImageParameters(imageDataset.getImageId3());
                AbsoluteLocation centerPoint = new AbsoluteLocation(imageParameters.getFrameOfReference(), imageParameters.getMidpointWorld());
                FoviaReconstruction.reorient(imageDataset, state.getResultView(), centerPoint, true);
                FoviaReconstruction.registerReslice(mainFrame, reslice);
                reslice.refresh();
            }

            // Reports the new result view to the callback, then asks the new state to refresh its
            // views.
            callback.setDisplayedView(getActiveView());

            state.refreshViews();
            return HANDLED;
        } else {
            if (!mprSuitable) {
                DebugManager.getDefault().printTrace(
                        "Series " + imageDataset.getSeries().getSeriesInstanceUid() + " is not suitable for MPR mode. Displaying as one-up");
            } else if (!originalGrid.equals(currentGrid)) {
                DebugManager.getDefault().printTrace(
                        "Current layout differs from original MPR layout, displaying " + imageDataset.getSeries().getSeriesInstanceUid() + " as one-up");
            }
        }
        // display the series as one-up
        int activeIndex = state.getActiveView().getContext().getPosition();
        // One-up fallback: the active view position read above is mapped to a view index for a 1x1
        // grid, the series is displayed there in the system context, and the state is disposed and
        // cleared.
        callback.setMprActive(false);
        int index = mainFrame.getViewingArea().getLayoutPolicy().getViewIndex(activeIndex, new Grid(1, 1));
        LayoutUtils.displayImage(mainFrame, index, (DataSet) series, datasetIndex, PersistentImageId.NOT_USED, description, ViewingGridElementContext.SYSTEM);
        disposeState(state);
        state = null;
        return HANDLED_AND_REMOVE;
    }

    @Override
    public LayoutStrategyResult replaceViewingArea(SeriesView inside, SeriesView outside) {
        // Only swaps that touch an MPR view are claimed.
        if (!isMprView(inside) && !isMprView(outside)) {
            return UNHANDLED;
        }
        // When the two views sit at different indices, the monitor views are swapped within the
        // area of the MPR view, the inside view taking precedence; equal indices need no swap but
        // still count as handled.
        if (SeriesListHelper.indexInArea(inside) != SeriesListHelper.indexInArea(outside)) {
            if (isMprView(inside)) {
                SeriesListHelper.swapMonitorViews(inside.getViewingArea(), inside.getPosition(), outside.getPosition());
            } else {
                SeriesListHelper.swapMonitorViews(outside.getViewingArea(), inside.getPosition(), outside.getPosition());
            }
        }
        return HANDLED;
    }

    @Override
    public void release() {
        callback.setMprActive(false);
    }

    void detach() {
        // Removes the listener added in the constructor and disposes the current state; the state
        // field itself is not cleared.
        mainFrame.getSession().removeEventListener(StringEvent.class, eventListener);
        disposeState(state);
    }

    boolean handles(MprStateKey mprState) {
        // With no state no series is shown in MPR, so every key is rejected.
        if (state == null) {
            return false;
        }
        return state.isShowingSeries(mprState);
    }

    /**
     * Null when MPR is off; getFilterType relies on this to fall back to the average filter.
     */
    ImageView getActiveView() {
        if (state == null) {
            return null;
        }
        return state.getResultView();
    }

    ImageView getView() {
        return state.getActiveView();
    }

    private LayoutStrategyResult handleIfMpr(SeriesView area) {
        return isMprView(area) ? HANDLED : UNHANDLED;
    }

    private FilterType getFilterType() {
        // Without a result view the average MPR filter is used; otherwise the view's own filter
        // type is kept.
        ImageView view = getActiveView();
        if (view == null) {
            return FilterType.MPR_AVERAGE;
        }
        return FoviaReconstruction.getFilterType(view);
    }

    /**
     * Disposal asks the state to refresh its views and then update its grid layout; a null state
     * is ignored so callers need not check.
     */
    private static void disposeState(MprModeState state) {
        if (state == null) {
            return;
        }
        state.refreshViews();
        state.updateGridLayout();
    }

    private static boolean isSuitable(ImageDataset series) {
        // Empty datasets are rejected before the reformat check; a null reformat error means the
        // dataset can be reformatted.
        if (series.isEmpty2()) {
            return false;
        }
        return ReformatSourceDataset.getReformatError(series, null) == null;
    }

    private boolean isMprView(SeriesView view) {
        // A view counts as MPR when the current state shows the series key built from it.
        return handles(MprStateKey.fromSeries(view));
    }

    private void exitMpr() {
        // Notifies the callback, disposes the state and clears it, so later isMprView checks all
        // fail.
        callback.setMprActive(true);
        disposeState(state);
        state = null;
    }
}
