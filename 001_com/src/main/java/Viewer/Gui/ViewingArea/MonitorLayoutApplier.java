package Viewer.Gui.ViewingArea;

import Viewer.Layout.Grid;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Layout.GridUtils;

import com.syrobex.viewer.superseries.SuperSeriesController;

/**
 * Applies a MonitorLayoutState to the ViewingArea. If the state to apply contains a series different from the current
 * it will first update the series, then apply the grid state.
 */
public class MonitorLayoutApplier implements MonitorLayoutStateSource {

	/**
	 * Applies its own state when handed a state whose series differs from the one it holds.
	 */
	private final ViewingArea viewingArea;
	private final int monitorIndex;
	private final MonitorLayoutState state;

	/**
	 * Create an applier that will be used to restore a state of a grid in the ViewingAreaGrid.
	 *
	 * @param viewingArea reference to the ViewingAreaGrid to restore the state too.
	 * @param monitorIndex The index of the grid in the ViewingAreaGrid that we want to restore.
	 * @param state State object to restore to the grid.
	 */
	public MonitorLayoutApplier(ViewingArea viewingArea, int monitorIndex, MonitorLayoutState state) {
		this.viewingArea = viewingArea;
		this.monitorIndex = monitorIndex;
		this.state = state;
	}

	/**
	 * Restores the supplied monitor grid state at the monitor index it holds. If its series differs from the one held
	 * by this applier, this applier's series, grid and selection are used instead.
	 *
	 * @param state The state to restore.
	 */
	public void applyState(MonitorLayoutState state) {
		// The current grid is used to turn the monitor-relative index back into an absolute one.
		final Grid originalGrid = SeriesListHelper.monitorGrid(viewingArea);
		// The stack position always comes from this applier's own state, even when the series
		// matches.
		final StackPosition newStackPosition = this.state.getStackPosition();
		int selected = state.getSelectedIndex();
		Grid grid = state.getImageViewGrid();
		int seriesIndex = state.getSeriesViewIndex();

		// Calculate the absolute SeriesView index from the index within the current monitor grid.
		for (int i = 0 ; i < state.getMonitorIndex() ; i++) {
			seriesIndex += GridUtils.leafCountAtIndex(originalGrid, i);
		}
		// Looked up before showSeries so the view at this index is the one configured below.
		SeriesView s = viewingArea.getSeriesViewAt(seriesIndex);

		// On a series mismatch, this applier's series, grid and selection replace those of the
		// supplied state.
		if (!state.getViewer().equals(this.state.getViewer())) {
			selected = this.state.getSelectedIndex();
			grid = this.state.getImageViewGrid();
			
			viewingArea.placeDataset(seriesIndex, this.state.getViewer(), this.state.getLayout());
		}

		int indexInArea = SeriesListHelper.indexInArea(s);

		// Update the number of cells and selection
		s.setGrid(grid);
		viewingArea.selectImage(indexInArea, selected);
		SeriesNavigator.scrollToPosition(s.getImageView(selected), newStackPosition);
		
		// Toggles only when the current mode differs, since toggling twice would undo it.
		if (SuperSeriesController.isSuperSeries(s) != this.state.isSuperSeries()) {
			SuperSeriesController.toggleSuperSeries(s);
		}
	}

	/**
	 * Returns the monitor index being used
	 * 
	 * @return Monitor index
	 */
	@Override
	public int getMonitorIndex() {
		return monitorIndex;
	}

	@Override
	public void accept(Object object) {
		// The argument must be a MonitorLayoutState, or a ClassCastException is thrown.
		applyState((MonitorLayoutState) object);
	}
}
