/*
 * Holds one position of a ViewingGrid and keeps the owner's view history in step with the element
 * in it. Replacing or releasing an element checks its view back in, and a newly set view is
 * checked out. loadInto attaches a view for a dataset, reusing one from the history whose
 * window-level key matches the layout or creating a new one.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.SeriesKey;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.WindowLevelPreset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ViewingGridSlot {

    private ViewingGridElement element;
    final ViewingGrid owner;

    ViewingGridSlot(ViewingGrid owner) {
        this.owner = owner;
    }

    void setElement(ViewingGridElement element) {
        if (hasSeriesView(this.element))
            owner.history.checkIn(this.element.getSeriesView());

        this.element = element;

        // When the history's checkOut returns null for the new view, the view is added to the
        // history instead.
        if (hasSeriesView(this.element)) {
            if (owner.history.checkOut(this.element.getSeriesView()) == null)
                owner.history.add(this.element.getSeriesView(), true);
        }
    }

    final void release() {
        // The element stays in the slot; only its view is checked in and detached.
        if(hasSeriesView(element))
            owner.history.checkIn(element.getSeriesView());
        element.setSeriesView(null);
    }

    final void dispose() {
        release();
        this.element = null;
    }

    private WindowLevelPreset getSeriesMatchKey(SeriesViewDescription description) {
        // A preset serves as the key only when no explicit window-level setting is present;
        // otherwise the key is null.
        return (description.getWindowLevelSetting() == null)
                ? description.getWindowLevelPreset() : null;
    }

    private boolean matchesKey(WindowLevelPreset preset1, SeriesView seriesView) {
        WindowLevelPreset preset2 = getSeriesMatchKey(seriesView.getLayoutInfo());
        // Two null keys match, two presets match on equal window-level values, and a single null
        // never matches.
        if (preset1 == null && preset2 == null)
            return true;
        if (preset1 != null && preset2 != null)
            return preset1.getWindowLevel().equals(preset2.getWindowLevel());
        return false;
    }

    boolean loadInto(int viewIndex, ImageDataset dataset) {
        SeriesKey datasetId = dataset.createSeriesKey();
        SeriesView seriesView = owner.history.checkOutFirst(datasetId);
        SeriesViewDescription layout = this.element.getLayout();
        // Say the history has V1 with preset X and V2 with preset Y for this key, and the layout
        // asks for Y. V1 is checked out and parked, V2 is kept, then V1 is checked back in. Only a
        // reused view has its grid reset from the layout; a newly created one goes into the
        // history and panel, and true is returned.
        if (seriesView != null) {
            WindowLevelPreset keyValue = getSeriesMatchKey(layout);
            List temp = new ArrayList();
            while (seriesView != null
                    && !matchesKey(keyValue, seriesView)) {
                temp.add(seriesView);
                seriesView = owner.history.checkOutFirst(datasetId);
            }
            for (Iterator i = temp.iterator(); i.hasNext();) {
                owner.history.checkIn((SeriesView) i.next());
            }
        }
        boolean seriesViewAdded = false;
        if (seriesView == null) {
            seriesView = owner.seriesProvider.createSeriesView(owner.viewingArea, viewIndex, dataset);
            owner.history.add(seriesView, true);
            seriesViewAdded = true;
            owner.viewingArea.getPanel().add(seriesView);
        }
        this.element.setSeriesView(seriesView);
        if (!seriesViewAdded) {
            seriesView.setGrid(new Grid(layout.getNumberOfRows(), layout.getNumberOfColumns()));
        }
        return seriesViewAdded;
    }

    final ViewingGridElement getElement() {
        return element;
    }

    private boolean hasSeriesView(ViewingGridElement element) {
        return element != null && element.getSeriesView() != null;
    }
}
