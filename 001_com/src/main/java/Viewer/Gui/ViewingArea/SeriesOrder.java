/*
 * Holds an ordered, immutable list of per-frame series keys with the order ids they came from.
 * SeriesNavigator uses it to find where shown datasets sit and to count the grid elements
 * belonging to those orders. Keys are expanded from Series2 lists once, at construction.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.SeriesImageKey;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.OrderIdUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.worklist.integration.OrderId;

import java.util.List;
import java.util.Set;

class SeriesOrder {

    /**
     * Copied from a set, so its order is that set's iteration order.
     */
    private final ImmutableList orderIds;
    private final ImmutableList series;

	SeriesOrder(final Set orderIds, final List series) {
		this.series = SeriesNavigator.toSeriesIdentifiers(series);
		this.orderIds = ImmutableList.copyOf(orderIds);
	}

	public ImmutableList getOrderIds() {
		return orderIds;
	}

	@Override
	public String toString() {
		return super.toString() + " has " + size() + " datasets";
	}

	/**
	 * Lowest index of any element's dataset id in the key list, or -1 when none is present; ids
	 * are matched by equals.
	 */
	int minIndexOf(final ViewingGridElement[] viewingElements) {
		int minIndex = -1;
		for (final ViewingGridElement element : viewingElements) {
			final int i = this.series.indexOf(element.getDatasetId());
			if (i != -1 && (minIndex == -1 || minIndex > i)) {
				minIndex = i;
			}
		}
		return minIndex;
	}

	/**
	 * Counts grid elements whose order id matches this order set relative to the current order;
	 * stepping back uses it as the page size.
	 */
	int countVisible(final ViewingFrame viewer) {
		final OrderId currentOrderId = viewer.getViewerLayout().getCurrentOrderId();
		int count = 0;
		for (final ViewingGridElement element : viewer.getViewingArea()
				.getViewingElements()) {
			if (OrderIdUtilities.matchesCollection(currentOrderId, this.orderIds,
					element.getOrderId())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Highest index of any element's dataset id, or -1 when none is present, so callers adding 1
	 * start at 0.
	 */
	final int maxIndexOf(final ViewingGridElement[] viewingElements) {
		int maxIndex = -1;
		for (final ViewingGridElement element : viewingElements) {
			final int i = this.series.indexOf(element.getDatasetId());
			if (i != -1 && (maxIndex == -1 || maxIndex < i)) {
				maxIndex = i;
			}
		}
		return maxIndex;
	}

	final int size() {
		return this.series.size();
	}

	/**
	 * Unchecked cast; the list holds only keys built by toSeriesIdentifiers.
	 */
	SeriesImageKey seriesAt(final int i) {
		return (SeriesImageKey) this.series.get(i);
	}

        public int indexOf(SeriesImageKey key) {
		return this.series.indexOf(key);
	}

        public ImmutableList getSeries() {
            return series;
        }
}
