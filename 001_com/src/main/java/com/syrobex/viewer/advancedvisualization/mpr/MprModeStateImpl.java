/*
 * MprModeState that keeps the four MPR views (axial, sagittal, coronal and result) in a map keyed
 * by orientation. Slice indices come from each view's context position. The active view is
 * whichever view's context is attached. The main frame is taken once from the result view at
 * construction, and updateGridLayout uses it to remove the three orthogonal series from the
 * stacking session.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;

import com.google.common.collect.Maps;

import java.util.Map;

public class MprModeStateImpl implements MprModeState {

    private final Map<Orientation, ImageView> viewsByOrientation;
    private final ViewingFrame mainFrame;

    public MprModeStateImpl(ImageView axialView, ImageView sagittalView, ImageView coronalView, ImageView resultView) {
        this.viewsByOrientation = Maps.newHashMap();

        viewsByOrientation.put(Orientation.AXIAL, axialView);
        viewsByOrientation.put(Orientation.SAGITTAL, sagittalView);
        viewsByOrientation.put(Orientation.CORONAL, coronalView);
        viewsByOrientation.put(Orientation.RESULT, resultView);

        // The result view must already have a context in a viewing area at construction time.
        // Otherwise this chain of calls fails.
        this.mainFrame = (ViewingFrame) resultView.getContext().getViewingArea().getFrame();
    }

    @Override
    public ImageView getResultView() {
        return viewsByOrientation.get(Orientation.RESULT);
    }

    @Override
    public int getAxialIndex() {
        return getSliceIndex(Orientation.AXIAL);
    }

    @Override
    public int getSagittalIndex() {
        return getSliceIndex(Orientation.SAGITTAL);
    }

    @Override
    public int getCoronalIndex() {
        return getSliceIndex(Orientation.CORONAL);
    }

    @Override
    public int getResultIndex() {
        return getSliceIndex(Orientation.RESULT);
    }

    @Override
    public boolean isShowingSeries(MprStateKey key) {
        // A match needs both the same series key and the same image position, so a view on the
        // same series at a different slice does not match.
        for (ImageView v : viewsByOrientation.values()) {
            if (key.equals(MprStateKey.fromSeries(v.getContext()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void refreshViews() {
        // Despite the name, this disposes the components of all four views.
        for (ImageView v : viewsByOrientation.values()) {
            v.disposeComponents();
        }
    }

    /**
     * @return the view that is the current "active view"
     */
    @Override
    public ImageView getActiveView() {
        // Returns the first attached view in HashMap order. If several contexts are attached,
        // which one is returned is not fixed. It returns null if none is attached.
        for (ImageView v : viewsByOrientation.values()) {
            if (v.getContext().isAttached()) {
                return v;
            }
        }
        return null;
    }

    @Override
    public void updateGridLayout() {
        // Only the axial, coronal and sagittal series are removed, so the result series stays in
        // the stacking session.
        mainFrame.getStackingSession().removeItem(viewsByOrientation.get(Orientation.AXIAL).getDataset().getSeries());
        mainFrame.getStackingSession().removeItem(viewsByOrientation.get(Orientation.CORONAL).getDataset().getSeries());
        mainFrame.getStackingSession().removeItem(viewsByOrientation.get(Orientation.SAGITTAL).getDataset().getSeries());
    }

    private int getSliceIndex(Orientation orientation) {
        // The position of the view's context; it fails if the view stored for that orientation is
        // null.
        return viewsByOrientation.get(orientation).getContext().getPosition();
    }

}
