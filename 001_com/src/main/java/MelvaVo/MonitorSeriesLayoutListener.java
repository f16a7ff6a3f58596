/*
 * Receives the grid picked in the monitor series layout dialog and dispatches it to the frame's
 * selected series view. It is ignored when there is no viewing area or no selection.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Grid;
import Viewer.Layout.GridSelectionListener;

class MonitorSeriesLayoutListener implements GridSelectionListener {
	final MonitorSeriesLayoutAction owner;

	MonitorSeriesLayoutListener(final MonitorSeriesLayoutAction owner) {
		this.owner = owner;
	}

	@Override
	public void onGridSelected(final Grid grid) {
		if (owner.mainframe.getViewingArea() == null) {
			return;
		}
		final SeriesView selected = owner.mainframe.getViewingArea().getSelectedSeriesView();

		if (selected != null) {
			owner.mainframe.getViewerLayout().getGridStrategy().dispatchGrid(selected, grid);
		}
	}
}
