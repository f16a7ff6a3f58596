/*
 * Handles viewer layout commands, chosen by the exact action command string. Two commands open the
 * layout dialog, for series or for image layout. The rest hand the grid given at construction to
 * the frame's grid strategy, either wrapped as a series-view layout, applied to the selected
 * series view, or sent as an updated grid. A frame without a viewing area, or an unknown command,
 * leaves everything as it was.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.GridLayoutAdapter;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Layout.Grid;
import Viewer.Layout.LayoutDialog;

import java.awt.event.ActionEvent;

public class LayoutCommandAction extends AbstractActionHandler {
	private final ViewingFrame mainframe;
	private final Grid grid;

	public LayoutCommandAction(final ViewingFrame mainframe) {
		this(mainframe, new Grid(1, 1));
	}

	public LayoutCommandAction(final ViewingFrame parent, final Grid grid) {
		mainframe = parent;
		// Keeps its own copy of the grid. Every branch except the virtual-monitor one passes on a
		// further copy rather than this field.
		this.grid = grid.copy();
	}

	public void executeAction(final ActionEvent evt) {
		final ViewingArea viewingArea = mainframe.getViewingArea();

		if (viewingArea == null) {
			return;
		}

		// The comparison is exact and case-sensitive, and a null action command throws
		// NullPointerException here.
		if (evt.getActionCommand().equals("SERIES-LAYOUT")) {
			showSeriesLayout();
		} else if (evt.getActionCommand().equals("IMAGE-LAYOUT")) {
			showImageLayout();
		} else if (evt.getActionCommand().equals("CHANGE-SERIES-LAYOUT")) {
			changeSeriesLayout(grid.copy());
		} else if (evt.getActionCommand().equals("CHANGE-IMAGE-LAYOUT")) {
			changeImageLayout(viewingArea, grid.copy());
		} else if (evt.getActionCommand().equals("CHANGE-SERIES-LAYOUT-PER_MONITOR")) {
			changeSeriesLayoutPerMonitor(viewingArea);
		} else if (evt.getActionCommand().equals("CHANGE-VIRTUAL-MONITOR-LAYOUT")) {
			applyGrid(grid);
		}
	}

	private void applyGrid(final Grid grid) {
		mainframe.getViewerLayout().getGridStrategy().dispatchUpdateGrid(grid);
	}

	private void showSeriesLayout() {
		new LayoutDialog(mainframe, true, true, new GridLayoutAdapter(mainframe));
	}

	private void showImageLayout() {
		new LayoutDialog(mainframe, false, true, new GridLayoutAdapter(mainframe));
	}

	private void changeSeriesLayout(final Grid defaultGrid) {
		mainframe.getViewerLayout().getGridStrategy().dispatchSeriesView(
				Viewer.Gui.ViewingArea.SeriesListHelper.wrapInLayout(defaultGrid), true);
	}

	private void changeSeriesLayoutPerMonitor(final ViewingArea viewingArea) {
		final SeriesView selected = viewingArea.getSelectedSeriesView();

		// With no selected series view, both selected-view commands do nothing.
		if (selected != null) {
			mainframe.getViewerLayout().getGridStrategy().dispatchGrid(selected, grid.copy());
		}
	}

	private void changeImageLayout(final ViewingArea viewingArea, final Grid grid) {
		final SeriesView selected = viewingArea.getSelectedSeriesView();
		if (selected != null) {
			mainframe.getViewerLayout().getGridStrategy().dispatchGridWithFlag(selected, grid, false);
		}
	}
}
