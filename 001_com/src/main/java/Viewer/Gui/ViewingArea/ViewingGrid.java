/*
 * Keeps the cells of a viewing area as an ordered list of slots; a slot's list position is its
 * view index, and it may hold a ViewingGridElement with an attached series view. The
 * SeriesViewHistory is shared with the slots, which check views in and out of it as elements
 * change, so views released from a cell can be reused by later loads. New views come from the
 * image factory. After dispose every field is null, and getSize, ensureSize and dispose check for
 * that.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.SeriesKey;

import Viewer.Imaging.Dataset.BaseDataset;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.Layout.OrderIdUtilities;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Layout.StudyOrderId;

import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ViewingGrid {

    /**
     * Raw list of ViewingGridSlot; set to null by dispose.
     */
    private List elements;
    ViewingArea viewingArea;
    ViewingAreaImageFactory seriesProvider;
    /**
     * Slots reach this directly through their owner field.
     */
    SeriesViewHistory history;

    ViewingGrid(ViewingArea viewingArea, ViewingAreaImageFactory seriesProvider) {
        this.elements = new ArrayList();
        this.history = new SeriesViewHistory();
        this.viewingArea = viewingArea;
        this.seriesProvider = seriesProvider;

    }

    void toggleSuperSeries(int viewIndex) {
        getViewingGridElement(viewIndex).toggleSuperSeries();
    }

    boolean isSuperSeries(int viewIndex) {
        return getViewingGridElement(viewIndex).isSuperSeries();
    }

    int getSize() {
        return elements == null ? 0 : elements.size();
    }

    /**
     * Only grows: it pads the list with empty slots up to length and never removes any. For size 2
     * and length 4, two slots are added.
     */
    void ensureSize(int length) {
        if (elements == null)
            return;
        while (elements.size() < length)
            elements.add(new ViewingGridSlot(this));
    }

    void clearElement(int index) {
        // The view is read before dispose, because dispose clears the element and the view could
        // no longer be found. A slot without an element has nothing to dispose.
        ViewingGridElement gridElement = getViewingGridElement(index);
        if (gridElement == null)
            return;
        SeriesView seriesView = gridElement.getSeriesView();
        getElement(index).dispose();
        if (seriesView != null)
            history.remove(seriesView);
    }

    /**
     * Every slot whose attached view shows the given series key is released: the element stays but
     * loses its view, and that view is removed from the history.
     */
    void releaseSeriesFor(SeriesKey datasetId) {
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            ViewingGridSlot element = (ViewingGridSlot) iter.next();
            ViewingGridElement viewingGridElement = element.getElement();
            if (viewingGridElement != null) {
                SeriesView seriesView = viewingGridElement.getSeriesView();
                if (seriesView != null) {
                    SeriesKey iDatasetId = seriesView.getDataset().createSeriesKey();
                    if (iDatasetId.equals(datasetId)) {
                        element.release();
                        history.remove(seriesView);
                    }
                }
            }
        }
    }

    private ViewingGridSlot getElement(int index) {
        return (ViewingGridSlot) elements.get(index);
    }

    /**
     * Returns null for a slot without an element; an index outside the list throws from List.get.
     */
    ViewingGridElement getViewingGridElement(int viewIndex) {
        return
                getElement(viewIndex).getElement();

    }

    void setViewingGridElement(int index, ViewingGridElement element) {
        getElement(index).setElement(element);
    }

    /**
     * Views are checked back in before the list and history are emptied, leaving a grid of size 0.
     */
    void clearAll() {
        for (int i = 0; i < elements.size(); i++)
            getElement(i).release();

        elements.clear();
        history.clear();
    }

    /**
     * The slot count stays the same. Each slot drops its view and gets a fresh element for the
     * empty default dataset with CURRENT_ORDER_ID.
     */
    void resetElements() {
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            ViewingGridSlot element = (ViewingGridSlot) iter.next();
            element.release();
            element.setElement(
                    ViewingGridElement.forDataset(
                            DatasetDefaults.getEmpty(),
                            new SeriesViewDescription(),
                            OrderIdUtilities.CURRENT_ORDER_ID));
        }
    }

    /**
     * Slots are disposed so their views are checked in before the history is cleared; the null
     * checks let a second call pass.
     */
    void dispose() {
        if (elements != null) {
            for (Iterator iter = elements.iterator(); iter.hasNext();) {
                ViewingGridSlot element = (ViewingGridSlot) iter.next();
                element.dispose();
            }
        }
        if (history != null)
            history.clear();
        this.elements = null;
        this.viewingArea = null;
        this.seriesProvider = null;
        this.history = null;
    }

    /**
     * Every later slot, and so every later view index, shifts up by one.
     */
    void insertElement(int pos, ViewingGridElement element) {
        ViewingGridSlot slot = new ViewingGridSlot(this);
        elements.add(pos, slot);
        slot.setElement(element);
    }

    /**
     * True when the slot had to create a new series view, false when it reused one from the
     * history.
     */
    boolean loadDatasetAt(int viewIndex, ImageDataset dataset) {
        return getElement(viewIndex).loadInto(viewIndex, dataset);
    }

    /**
     * Whole slots swap, so elements and views move together and the history is untouched.
     */
    void swapElements(int pos1, int pos2) {
        ViewingGridSlot slot1 = getElement(pos1);
        ViewingGridSlot slot2 = getElement(pos2);
        elements.set(pos1, slot2);
        elements.set(pos2, slot1);
    }

    List getHistorySeries() {
        return history.getAllViews();
    }

    void compactElements() {
        //trying to move series to left, to make them sequential
        for (int i = 0, j = 1; j < getSize(); j++) {

            if (isEmptyAt(i) && !isEmptyAt(j)) {
                swapElements(j, i);
            }
            if (!isEmptyAt(i)) {
                i++;
            }
        }

    }

    /**
     * A slot counts as empty with no element, with an element without a view, or with a view whose
     * dataset is empty.
     */
    private boolean isEmptyAt(int index) {
        return getViewingGridElement(index) == null || getViewingGridElement(index).getSeriesView() == null
                || getViewingGridElement(index).getSeriesView().getDataset().isEmpty2();
    }


    protected void restoreElements(List models) {

        // Current views are checked in first so the restored elements can check them out again. A
        // null model leaves its slot released, and slots beyond models.size() stay, released.
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            ViewingGridSlot element = (ViewingGridSlot) iter.next();
            element.release();
        }

        ensureSize(models.size());
        int pos = 0;
        for (Iterator iter = models.iterator(); iter.hasNext();) {
            Marker model = (Marker) iter.next();
            if (model != null)
                setViewingGridElement(pos, ((ViewingGridElementRestoreState) model).restore());
            pos++;
        }
    }

    /**
     * A negative position or an empty slot yields CURRENT_ORDER_ID.
     */
    OrderId getOrderId(int position) {
        ViewingGridElement gridElement = null;
        if (position < 0) {
            gridElement = null;
        } else {
            gridElement = getViewingGridElement(position);
        }
        return gridElement != null ? gridElement.getOrderId() : OrderIdUtilities.CURRENT_ORDER_ID;
    }

    private OrderId getOrderIdFor(ImageDataset dataset) {
        return computeOrderId(dataset, -1);
    }

    OrderId computeOrderId(ImageDataset dataset, int viewIndex) {
        // A loaded, non-computed dataset gets a study order ID from its series header. An empty or
        // computed one takes the order ID at viewIndex, which is CURRENT_ORDER_ID for -1.
        if (!dataset.isEmpty2() && !dataset.isComputed()) {
            if (dataset.getSeries() != null) {
                dataset.getSeries().getLayoutSeries();
            }
            return new StudyOrderId(dataset.getSeriesHeader());
        }
        return getOrderId(viewIndex);
    }

    /**
     * The element wraps a freshly created view and takes the order ID now held at viewIndex; it is
     * returned, not placed in the grid.
     */
    ViewingGridElement createElement(int viewIndex) {

        SeriesView seriesView = seriesProvider.createSeriesView(viewingArea, viewIndex);
        ImageDataset dataset = seriesView.getDataset();

        ViewingGridElement viewingGridElement;
        if (dataset instanceof KeyImageSeries) {
            viewingGridElement =
                    ViewingGridElement.forKeyImageSeries((KeyImageSeries) dataset, seriesView.getLayoutInfo(), getOrderId(viewIndex));
        } else if (dataset instanceof BaseDataset) {
            viewingGridElement =
                    ViewingGridElement.forNullDataset((BaseDataset) dataset, seriesView.getLayoutInfo(), getOrderId(viewIndex));
        } else {
            throw new IllegalStateException("Unknown dataset type. Should be KeyImageSeries or NullDataset subclass was "
                    + dataset.getClass().getName());
        }

        viewingGridElement.setSeriesView(seriesView);
        return viewingGridElement;
    }

    Marker createRestoreState(BaseDataset dataset, SeriesViewDescription layout) {
        ViewingGridElement element = ViewingGridElement.forNullDataset(dataset, layout, getOrderIdFor(dataset));
        return new ViewingGridElementRestoreState(this, element);
    }

    /**
     * The slot must hold an element, as the restore state copies it.
     */
    Marker saveRestoreState(int viewIndex) {
        return new ViewingGridElementRestoreState(this, getViewingGridElement(viewIndex));
    }

    final SeriesViewHistory getHistory() {
        return this.history;
    }
}
