/*
 * Tracks MPR controllers for a viewing frame and answers which controller, if any, shows the
 * series behind an image view, matching by series key. Construction installs the cursor behaviour
 * on the stacking session and registers a volume filter listener, which unregister removes.
 * addState appends a controller and then enters MPR; each controller carries a removal listener
 * that takes it out of the list when it exits, which is why deactivateAll iterates over a copy.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import GuiUtilities.Event.EventListener;

import Viewer.Event.VolumeFilterEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.MonitorIndexed;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.ConfigurableValue;
import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaReconstruction;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

public class MprSessionManager {
    /**
     * Raw list of MprController objects, so callers cast each element; lookups return the first
     * controller in insertion order that shows a key.
     */
    final List mprStates = Lists.newLinkedList();
    private final ConfigurableValue cursorBehavior = createCursorBehavior();
    private final EventListener cursorListener;

    public MprSessionManager(ViewingFrame mainFrame) {
        // The custom value lets the stacking session ask this manager, through the predicate,
        // whether a view may show the 3D cursor.
        mainFrame.getStackingSession().putCustomValue("CURSOR_3D_ON_SCREEN_BEHAVIOR", cursorBehavior);
        cursorListener = createCursorListener();
        mainFrame.addEventListener(VolumeFilterEvent.class, cursorListener);
    }

    public void unregister(ViewingFrame mainFrame) {
        mainFrame.removeEventListener(VolumeFilterEvent.class, cursorListener);
    }

    public void addState(ViewingFrame mainFrame, FoviaDataset fovia, MprStateFactory stateFactory, MonitorIndexed monitorIndexed) {
        MprController state = new MprController(monitorIndexed, createRemovalListener());
        mprStates.add(state);

        state.enterMpr(mainFrame, fovia, stateFactory);
    }

    public void activate(ViewingFrame mainFrame, ImageView view) {
        MprController mprState = findStateFor(view);
        if (mprState == null) {
            return;
        }
        // Exits MPR for the matching controller, passing true; views with no controller are
        // ignored.
        mprState.exitMpr(mainFrame, true);
    }

    public void deactivateAll(ViewingFrame mainFrame) {
        for (Object activeState : Lists.newLinkedList(mprStates)) {  // avoid concurrent modification
            ((MprController) activeState).exitMpr(mainFrame, false);
        }
    }

    public List getStatesFor(ImageView viewingId) {
        MprController mprState = findStateFor(viewingId);
        if (mprState == null) {
            return Collections.emptyList();
        }
        // Empty list when the view has no controller, otherwise that controller's measurement
        // tools for the view.
        return mprState.getMeasurementTools(viewingId);
    }

    public boolean hasMprFor(ImageView viewingId) {
        return hasState(MprStateKey.fromSeries(viewingId.getContext()));
    }

    public boolean isMprSeries(ImageDataset dataset, int frameNo) {
        return hasState(MprStateKey.of(dataset.createSeriesKey(), frameNo));
    }

    public ImageView getMprView(ImageView seriesViewingId) {
        MprController mprState = findStateFor(seriesViewingId);
        if (mprState == null) {
            return null;
        }
        return mprState.getActiveView();
    }

    private boolean hasState(MprStateKey mprKey) {
        return findState(mprKey) != null;
    }

    final MprController findStateFor(ImageView viewingId) {
        return findState(MprStateKey.fromSeries(viewingId.getContext()));
    }

    private MprController findState(MprStateKey mprKey) {
        for (Object mprState : mprStates) {
            MprController controller = (MprController) mprState;
            if (controller.isShowingSeries(mprKey)) {
                return controller;
            }
        }
        return null;
    }

    private ConfigurableValue createCursorBehavior() {
        return new CursorBehaviorImpl(this);
    }

    boolean isCursorEnabled(ImageView viewingId) {
        // Views outside any MPR controller get the cursor only when some controller is on their
        // frame of reference; views inside one get it only when the controller's active view
        // exists and is not reformatted.
        MprController mprState = findStateFor(viewingId);
        if (mprState == null) {
            return matchesFrameOfReference(viewingId);
        }
        ImageView siv = mprState.getActiveView();
        if (siv == null) {
            return false;
        }
        return !FoviaReconstruction.isReformattedView(siv);
    }

    private boolean matchesFrameOfReference(ImageView viewingId) {
        // Compares against the frame of reference of the view's active dataset view; the first
        // match returns true and an empty list gives false.
        for (Object mprState : mprStates) {
            MprController controller = (MprController) mprState;
            if (controller.isOnFrameOfReference(viewingId.getSliceDisplay().getActiveDatasetView().getFrameOfReference())) {
                return true;
            }
        }
        return false;
    }

    private MprControllerListener createRemovalListener() {
        return new SessionRemovalListener(this);
    }

    private EventListener createCursorListener() {
        return new CursorOnScreenListener(this);
    }
}
