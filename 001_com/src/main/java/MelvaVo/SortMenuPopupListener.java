/*
 * Refreshes the sort radio items and the reverse-sort checkbox each time their popup is about to
 * show, based on the active image view. Sort items are matched to modes through
 * ToolsMenu.SORT_ORDERS by their action command, and a reverse sorter is unwrapped to its inner
 * mode for that match. The reverse checkbox is checked when the current mode is reversed and
 * copies the enabled state of the matching sort item, so updateSortItems has to run first.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageSortMode;
import Viewer.Imaging.Dataset.ReverseImageStackSorter;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class SortMenuPopupListener implements PopupMenuListener {

	private final List sortItems;
	private final JCheckBoxMenuItem reverseSortItem;

	SortMenuPopupListener(final List items, final JCheckBoxMenuItem reverseItem) {
		sortItems = items;
		reverseSortItem = reverseItem;
	}

	@Override
	public void popupMenuCanceled(final PopupMenuEvent event) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(final PopupMenuEvent event) {
	}

	@Override
	public void popupMenuWillBecomeVisible(final PopupMenuEvent event) {
		// With no active view, the items keep whatever state they had.
		final ImageView view = EventFrameLookup.getMainframeFrame(event).getActiveImageView();
		if (view == null) {
			return;
		}
		updateSortItems(view);
		updateReverseSortItem(view);
	}

	private void updateSortItems(final ImageView view) {
		final boolean hasPixelData = hasPixelData(
				view.getDataset().getSeriesHeader(), 
				view.getDataset().getImageId3());
		final boolean isStackable = view.getSliceLayout().isStackable();
		ImageSortMode sortMode = view.getSliceLayout().getSortMode();
		if (sortMode instanceof ReverseImageStackSorter) {
			sortMode = ((ReverseImageStackSorter)sortMode).getInnerSorter();
		}
		for (final Object element : sortItems) {
			final JMenuItem item = (JMenuItem) element;
			final ImageSortMode mode = (ImageSortMode) ToolsMenu.SORT_ORDERS.get(item.getActionCommand());
			if (mode == sortMode) {
				item.setSelected(true);
			}
			// An item is enabled only if the image has pixel data, the layout is stackable and the
			// mode accepts the dataset.
			item.setEnabled(hasPixelData && isStackable && mode.accepts(view.getDataset()));
		}
	}

	private static boolean hasPixelData(final SeriesHeader seriesHeader,
	        								final ImageId imageId) {
		// Reads the image's header values through the series header to decide whether pixel data
		// is present.
		return ImagingDicomUtils.hasPixelData(seriesHeader.getValueAccessor(imageId));
	}

	private void updateReverseSortItem(final ImageView view) {
		ImageSortMode mode = view.getSliceLayout().getSortMode();
		reverseSortItem.setSelected(mode instanceof ReverseImageStackSorter);
		if (mode instanceof ReverseImageStackSorter) {
			mode = ((ReverseImageStackSorter)mode).getInnerSorter();
		}
		for (final Object element : sortItems) {
			final JMenuItem sortItem = (JMenuItem) element;
			final ImageSortMode curMode = (ImageSortMode) ToolsMenu.SORT_ORDERS.get(sortItem.getActionCommand());
			if (curMode == mode) {
				// Because this runs after updateSortItems, reversal is offered only while the
				// underlying mode is itself usable.
				reverseSortItem.setEnabled(sortItem.isEnabled());
			}
		}
	}
}
