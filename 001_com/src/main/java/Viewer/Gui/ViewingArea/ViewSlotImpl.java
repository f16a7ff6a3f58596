/*
 * Holds one view slot's state: a layout description and slice viewport fixed at construction, plus
 * a slice index and annotation manager that callers set afterwards. Item lookups by type go
 * through whatever manager is currently set.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.AnnotationManager;

import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Layout.SeriesViewDescription;

import java.util.List;

public class ViewSlotImpl implements ViewingAreaHost {

    private final SliceViewport view;

    private final SeriesViewDescription layout;

    /**
     * Stays -1 until setSliceIndex is called, and no range is checked here.
     */
    private int index = -1;

    private AnnotationManager series;

    public ViewSlotImpl(SeriesViewDescription layout, SliceViewport view) {
        this.layout = layout;
        this.view = view;
    }

    @Override
    public int getSliceIndex() {
        return index;
    }

    @Override
    public void setSliceIndex(int index) {
        this.index = index;
    }

    @Override
    public SliceViewport getDisplay() {
        return view;
    }

    @Override
    public AnnotationManager getImageHolder() {
        return series;
    }

    @Override
    public void setImageHolder(AnnotationManager series) {
        this.series = series;
    }

    @Override
    public SeriesViewDescription getViewLayout() {
        return layout;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List getItemsOfType(Class clazz) {
        // Throws NullPointerException if called before setImageHolder, since the manager starts
        // out null.
        return getImageHolder().getItemsOfType(clazz);
    }
}
