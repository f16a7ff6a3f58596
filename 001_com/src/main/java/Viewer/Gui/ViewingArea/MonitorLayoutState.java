package Viewer.Gui.ViewingArea;

import MelvaVo.SeriesImageKey;

import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;
import Viewer.Layout.SeriesViewDescription;

import com.syrobex.viewer.superseries.SuperSeriesController;

/**
 * Stores the state of a ViewingAreaGrid cell such as the currently loaded series, the layout used to display the
 * series, and the current slice of the series. Also stores that state of the ViewingAreaGrid at the same time.
 */
public class MonitorLayoutState implements ViewingAreaToken {

	/**
	 * Snapshot of one SeriesView's state taken at construction; later changes to the SeriesView
	 * are not reflected.
	 */
	private final SeriesImageKey viewer;
	private final SeriesViewDescription layout;
	private final int seriesViewIndex;
	private final int selectedIndex;
	private final Grid imageViewGrid;
	private final int monitorIndex;
	private final StackPosition stackPosition;
	private final boolean superSeries;

	public MonitorLayoutState(SeriesView series) {
		Grid monitorGrid = SeriesListHelper.monitorGrid(series.getViewingArea());
		int indexInArea = SeriesListHelper.indexInArea(series);
		this.monitorIndex = SeriesListHelper.viewIndexOf(series);

		// Index of this SeriesView relative to the start of it's monitor. Eg.
		// if monitor starts at index 2 and this series is at index 3, then seriesViewIndex would be 1
		int cellIndex = 0;
		for (int cellBeforeThis = 0; cellBeforeThis < monitorIndex; cellBeforeThis++) {
			cellIndex += GridUtils.leafCountAtIndex(monitorGrid, cellBeforeThis);
		}
		// Stored relative to the monitor so the state can be restored on a different monitor.
		this.seriesViewIndex = indexInArea - cellIndex;

		this.viewer = series.getDataset().createSeriesKey();
		this.imageViewGrid = series.getLayoutModel().getGrid();
		this.selectedIndex = series.getSelectedImageIndex();
		this.layout = new SeriesViewDescription(series.getLayoutModel().getLayout());
		this.stackPosition = series.getSelectedView().getSliceDisplayModel();
		this.superSeries = SuperSeriesController.isSuperSeries(series);
	}

	public SeriesImageKey getViewer() {
		return viewer;
	}

	public Grid getImageViewGrid() {
		// A copy is returned so callers cannot alter the stored grid.
		return imageViewGrid.copy();
	}
	
	/**
	 * Get the index of the series view relative to the start of its monitor.
	 * 
	 * @return The series view index within the monitor, starting with 0.
	 */
	public int getSeriesViewIndex() {
		return seriesViewIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public SeriesViewDescription getLayout() {
		// A fresh description is returned so the stored layout stays unchanged.
		return new SeriesViewDescription(layout);
	}

	public StackPosition getStackPosition() {
		return stackPosition;
	}

	public int getMonitorIndex() {
		return monitorIndex;
	}
	
	public boolean isSuperSeries() {
		return superSeries;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + viewer.toString() + "]" 
			+ " monitorIndex=" + getMonitorIndex()
			+ " seriesViewIndexRelativeToMonitor=" + getSeriesViewIndex()
			+ " imageViewGrid=" + getImageViewGrid()
			+ " selectedImageViewIndex=" + getSelectedIndex()
			+ " ImageViewStackPosition=" + getStackPosition()
			+ " superSeries=" + isSuperSeries();
	}
}
