/*
 * Applies one of nine series layout presets, choosing a landscape or portrait grid shape from the
 * pixel proportions of monitor cells. The user's series-monitor policy sets the scope. SELECTED
 * measures the selected view's cell and dispatches the grid to that view. REPEAT measures every
 * cell, picks the orientation by majority, rebuilds the area with the preset's rows multiplied by
 * the monitor rows, and then fills empty views with stacked series.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;
import Viewer.Layout.LayoutUtils;
import Viewer.Layout.GridLayoutManager;
import Viewer.Preferences.SeriesMonitorLayoutPolicy;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Util.Log;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.PersistentImageId;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.geom.Dimension2D;
import java.text.MessageFormat;
import java.util.List;

public class SeriesLayoutPresetAction extends AbstractActionHandler {
	public static final String SERIES_LAYOUT_PRESET_1 = "SMART_SERIES_LAYOUT_PRESET_1";
	public static final String SERIES_LAYOUT_PRESET_2 = "SMART_SERIES_LAYOUT_PRESET_2";
	public static final String SERIES_LAYOUT_PRESET_3 = "SMART_SERIES_LAYOUT_PRESET_3";
	public static final String SERIES_LAYOUT_PRESET_4 = "SMART_SERIES_LAYOUT_PRESET_4";
	public static final String SERIES_LAYOUT_PRESET_5 = "SMART_SERIES_LAYOUT_PRESET_5";
	public static final String SERIES_LAYOUT_PRESET_6 = "SMART_SERIES_LAYOUT_PRESET_6";
	public static final String SERIES_LAYOUT_PRESET_7 = "SMART_SERIES_LAYOUT_PRESET_7";
	public static final String SERIES_LAYOUT_PRESET_8 = "SMART_SERIES_LAYOUT_PRESET_8";
	public static final String SERIES_LAYOUT_PRESET_9 = "SMART_SERIES_LAYOUT_PRESET_9";

	private static final ImmutableList PRESETS = ImmutableList.of(
			SERIES_LAYOUT_PRESET_1, SERIES_LAYOUT_PRESET_2, SERIES_LAYOUT_PRESET_3,
			SERIES_LAYOUT_PRESET_4, SERIES_LAYOUT_PRESET_5, SERIES_LAYOUT_PRESET_6,
			SERIES_LAYOUT_PRESET_7, SERIES_LAYOUT_PRESET_8, SERIES_LAYOUT_PRESET_9);

	private final ViewingFrame mainframe;

	public SeriesLayoutPresetAction(final BaseViewerFrame mainframe) {
		Preconditions.checkArgument(mainframe instanceof ViewingFrame);
		this.mainframe = (ViewingFrame)mainframe;
	}

	public void executeAction(final ActionEvent e) {
		final ViewingArea viewingArea = mainframe.getViewingArea();
		Grid grid = null;
		// The policy is read from preferences on every invocation, so a changed preference applies
		// to the next preset.
		final SeriesMonitorLayoutPolicy policy = ViewerPreferences.getSeriesMonitorLayoutPolicy(mainframe.getPreferences().getPreferenceNode());
		final Grid monitor = Viewer.Gui.ViewingArea.SeriesListHelper.gridForComponent(viewingArea.getPanel());

		switch (policy) {
		case SELECTED:

			final SeriesView selected = viewingArea.getSelectedSeriesView();

			if (selected == null) {
				return;
			}

			// Turns the selected view's index in the area into the cell index that computeCellSize
			// measures.
			final int monitorNumber = Viewer.Gui.ViewingArea.SeriesListHelper.viewIndexFor(viewingArea.getPanel(),
					Viewer.Gui.ViewingArea.SeriesListHelper.monitorGrid(viewingArea), monitor, Viewer.Gui.ViewingArea.SeriesListHelper.indexInArea(selected));

			final Dimension monitorDimension = computeCellSize(viewingArea.getPanel().getSize(), monitor, monitorNumber);

			// An unknown command gives index -1, which gridForPreset maps to null, so the action
			// returns without dispatching or logging.
			grid = gridForPreset(PRESETS.indexOf(e.getActionCommand()), isLandscape(monitorDimension));

			if (grid == null) {
				return;
			}

			applyGrid(grid);

			break;
		case REPEAT:

			int count = 0;
			int landscapeCount = 0;

			// count rises with i, so it ends equal to leafCount; a grid with no leaves gives 0 >=
			// 0 and therefore landscape.
			for (int i = 0, length = monitor.leafCount(); i < length; i++, count++) {
				if (isLandscape(computeCellSize(viewingArea.getPanel().getSize(), monitor, i))) {
					landscapeCount++;
				}
			}

			// Majority without integer halving: with 3 monitors, 2 landscape are needed; ties
			// favour landscape.
			grid = gridForPreset(PRESETS.indexOf(e.getActionCommand()), landscapeCount * 2 >= count);

			if (grid == null) {
				return;
			}

			applyRepeatLayout(grid);

			break;
		default:
			// Any policy other than SELECTED or REPEAT fails loudly here instead of being ignored.
			throw new IllegalStateException("Unexpected Series Layout Monitor Policy: " + policy);
		}

		Log.trace(MessageFormat.format("Set SeriesView layout grid with policy {0} to [{1}]", policy, grid));
	}

	private void applyRepeatLayout(final Grid grid) {
		final ViewingArea area = mainframe.getViewingArea();
		final Grid monitorGrid = Viewer.Gui.ViewingArea.SeriesListHelper.gridForComponent(area.getPanel());

		// The columns stay the same and the rows multiply, e.g. a 2x2 preset with a 2-row monitor
		// grid gives new Grid(2, 4).
		final GridLayoutManager gridLayout = Viewer.Gui.ViewingArea.SeriesListHelper.wrapInLayout(
				new Grid(grid.columnCount(), monitorGrid.rowCount() * grid.rowCount()));

		mainframe.getViewerLayout().getGridStrategy().dispatchSeriesView(gridLayout, false);

		assignSeries(area);
	}

	private void assignSeries(final ViewingArea area) {
		final List<SeriesView> views = Viewer.Gui.ViewingArea.SeriesListHelper.seriesViews(area);
		final List<SeriesImageKey> series = Viewer.Gui.ViewingArea.SeriesListHelper.removeViewed(Viewer.Gui.ViewingArea.SeriesNavigator.getStackedSeries(area), views);

		int index = 0;
		for (final SeriesView view : views) {
			// Stops once the candidates run out, so later empty views stay empty.
			if (series.isEmpty()) {
				return;
			}
			// Only views still showing the empty dataset receive a new series
			if (view.getDataset().getUid().equals(DatasetDefaults.getEmptyDataset().getUid())) {
				final SeriesImageKey seriesKey = series.remove(0);
				final Series2 seriesObj = mainframe.getStackingSession().findItem(seriesKey.getSeriesUid());
				// These defaults are used when the stacking session has no item for the uid:
				// unknown modality and one image.
				Modality modality = Modality.UNKNOWN;
				int numImages = 1;

				if (seriesObj != null) {
					modality = seriesObj.getModality();
					numImages = seriesObj.getNumberOfImages();
				}
				// index counts every view, filled or not, so it is the view's position in the
				// area; e.g. with views 0 and 2 empty, series go to 0 and then 2.
				area.placeDataset(index, seriesKey, LayoutUtils.createLayoutOptions(mainframe, index, modality, numImages));
			}

			index++;
		}
	}

	private void applyGrid(final Grid grid) {
		mainframe.getViewerLayout().getGridStrategy().dispatchGrid(mainframe.getViewingArea().getSelectedSeriesView(), grid);
	}

	private static boolean isLandscape(final Dimension size) {
		// A zero or negative side, as in a 0x0 size, counts as landscape and avoids dividing by
		// zero.
		if (size.height <= 0 || size.width <= 0) {
			return true;
		}

		return (size.getWidth() / size.getHeight()) >= 1;
	}

	private static Dimension computeCellSize(final Dimension totalSize, final Grid grid, final int targetCell) {
		// The cell size comes back as factors of the total size and is scaled here to pixels, e.g.
		// a half-width, full-height cell of 3840x1080 gives 1920x1080.
		final Dimension2D percentBox = GridUtils.getCellDimension(grid, targetCell);

		final Dimension absoluteBox = new Dimension();

		// Dimension.setSize with doubles rounds each side up to whole pixels.
		absoluteBox.setSize(totalSize.getWidth() * percentBox.getWidth(),
				totalSize.getHeight() * percentBox.getHeight());

		return absoluteBox;
	}

	/**
	 * Non-square presets swap their shape with orientation, e.g. index 8 gives new Grid(3, 6) for
	 * landscape and new Grid(6, 3) for portrait; square presets ignore the flag.
	 */
	private static Grid gridForPreset(final int preset, final boolean landScape) {
		switch (preset) {
		case 0: return new Grid(1, 1);
		case 1: return landScape ? new Grid(1, 2) : new Grid(2, 1);
		case 2: return landScape ? new Grid(1, 3) : new Grid(3, 1);
		case 3: return new Grid(2, 2);
		case 4: return landScape ? new Grid(2, 3) : new Grid(3, 2);
		case 5: return new Grid(3, 3);
		case 6: return landScape ? new Grid(3, 4) : new Grid(4, 3);
		case 7: return new Grid(4, 4);
		case 8: return landScape ? new Grid(3, 6) : new Grid(6, 3);
		// Returns null for -1 and for any index past 8, and both callers then do nothing.
		default: return null;
		}
	}

	public static ImmutableList getPresets() {
		return PRESETS;
	}
}
