package Viewer.Gui.ViewingArea;

import MelvaVo.MultipleSelectionHandler;

import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;
import Viewer.Util.Log;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.util.List;

/**
 * Stores the state of a monitor in the ViewingAreaGrid: its grid, the ImageViews shown in it and the layout state of
 * its series.
 */
public class MonitorLayoutSnapshot implements MonitorIndexed {

	/**
	 * Captures a monitor's grid, its ImageViews and its series state so they can be restored
	 * together.
	 */
	private final MonitorLayoutState state;
	private final Grid grid;
	private final int monitorIndex;
	private final List images;
	private final ViewingArea viewingArea;

	public MonitorLayoutSnapshot(ImageView view) {
		// The view must belong to a SeriesView inside a ViewingArea; otherwise a
		// NullPointerException is thrown.
		SeriesView series = Preconditions.checkNotNull(view.getContext());
		viewingArea = Preconditions.checkNotNull(series.getViewingArea());
		monitorIndex = SeriesListHelper.viewIndexOf(series);
		// A negative index means the series was not found in any monitor.
		Preconditions.checkState(getMonitorIndex() >= 0);

		Grid monitorGrid = SeriesListHelper.monitorGrid(viewingArea);
		state = new MonitorLayoutState(series);
		Grid cell = GridUtils.getCell(monitorGrid, getMonitorIndex());
		// A missing cell falls back to a single 1x1 grid.
		grid = cell == null ? new Grid(1,1) : cell.copy();

		// Collect the restore states of the views shown in the cells of this monitor's grid
		images = Lists.newArrayList();
		int cellCount = grid.leafCount();
		int offset = SeriesListHelper.cellOffset(monitorGrid, getMonitorIndex());
		// The cells of this monitor run from its offset over grid.leafCount() positions, e.g.
		// offset 4 with a 2x2 grid collects 4 to 7.
		for (int i = offset; i < offset + cellCount; i++) {
			images.add(viewingArea.getMarker(i));
		}
	}

	/**
	 * Attempts to restore the monitor grid stored in this state at the monitorIndex of this object or monitorIndex
	 * provided by the source.
	 *
	 * @param source The source to restore from.
	 */
	public void restoreState(MonitorLayoutStateSource source) {
		Log.trace("Restore layout state on monitor(" + monitorIndex + ") grid[" + grid + " cellCount=" + grid.leafCount() + "]");
		// Both branches give the source's index; the source always decides where to restore.
		int restoreIndex = (getMonitorIndex() == source.getMonitorIndex()) ? getMonitorIndex() : source.getMonitorIndex();
		// The grid and images must be in place before the state is applied, since applying looks
		// up the SeriesView by index.
		SeriesListHelper.restoreMonitorGrid(viewingArea, restoreIndex, grid, images);
		source.accept(state);
		MultipleSelectionHandler linkedModeController = SynchronizedToolFeature.getLinkedModeController(viewingArea.getFrame());
		// Multiple selection is restored last, after the views it refers to exist.
		linkedModeController.restoreMultipleSelection();
	}

	@Override
	public int getMonitorIndex() {
		return monitorIndex;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [monitorGrid=" + grid + ", monitorIndex=" + getMonitorIndex() + "]";
	}

	@Override
	public void observe(ObjectConsumer source) {
		restoreState((MonitorLayoutStateSource)source);
	}

}
