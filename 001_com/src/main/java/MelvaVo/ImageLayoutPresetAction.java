/*
 * Handles the nine image layout preset commands. It turns the command's position in PRESETS into a
 * target image count, then asks the layout utilities for the grid shape that best fits that count
 * in the selected series view's screen area. The grid is dispatched to the selected view only, and
 * with no selection the action does nothing.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class ImageLayoutPresetAction extends AbstractActionHandler {
	public static final String IMAGE_LAYOUT_PRESET_1 = "SMART_IMAGE_LAYOUT_PRESET_1";
	public static final String IMAGE_LAYOUT_PRESET_2 = "SMART_IMAGE_LAYOUT_PRESET_2";
	public static final String IMAGE_LAYOUT_PRESET_3 = "SMART_IMAGE_LAYOUT_PRESET_3";
	public static final String IMAGE_LAYOUT_PRESET_4 = "SMART_IMAGE_LAYOUT_PRESET_4";
	public static final String IMAGE_LAYOUT_PRESET_5 = "SMART_IMAGE_LAYOUT_PRESET_5";
	public static final String IMAGE_LAYOUT_PRESET_6 = "SMART_IMAGE_LAYOUT_PRESET_6";
	public static final String IMAGE_LAYOUT_PRESET_7 = "SMART_IMAGE_LAYOUT_PRESET_7";
	public static final String IMAGE_LAYOUT_PRESET_8 = "SMART_IMAGE_LAYOUT_PRESET_8";
	public static final String IMAGE_LAYOUT_PRESET_9 = "SMART_IMAGE_LAYOUT_PRESET_9";

	private static final ImmutableList PRESETS = ImmutableList.of(
			IMAGE_LAYOUT_PRESET_1, IMAGE_LAYOUT_PRESET_2, IMAGE_LAYOUT_PRESET_3,
			IMAGE_LAYOUT_PRESET_4, IMAGE_LAYOUT_PRESET_5, IMAGE_LAYOUT_PRESET_6,
			IMAGE_LAYOUT_PRESET_7, IMAGE_LAYOUT_PRESET_8, IMAGE_LAYOUT_PRESET_9);

	/**
	 * Parallel to PRESETS: preset index n asks for GRID_SIZES[n] images, e.g. PRESET_5 is index 4
	 * and asks for 6.
	 */
	private static final int[] GRID_SIZES = new int[] {
		1, 2, 3, 4, 6, 9, 12, 16, 18
	};

	private final ViewingFrame mainframe;

	public ImageLayoutPresetAction(final BaseViewerFrame mainframe) {
		// Any frame that is not a ViewingFrame fails here with IllegalArgumentException, before
		// the cast.
		Preconditions.checkArgument(mainframe instanceof ViewingFrame);
		this.mainframe = (ViewingFrame)mainframe;
	}

	public void executeAction(final ActionEvent e) {
		final SeriesView selected = getMainframe().getViewingArea().getSelectedSeriesView();

		if (selected == null) {
			return;
		}

		// A command missing from PRESETS gives index -1, which getGridSize rejects with
		// IllegalArgumentException.
		final int gridSize = getGridSize(getPresets().indexOf(e.getActionCommand()));

		final Dimension area = Viewer.Layout.LayoutGridUtils.getScreenBounds(selected).getSize();

		// Only the image count is fixed by the preset; the split into rows and columns comes from
		// the view's on-screen size.
		final GridSize bestShape = Viewer.Layout.LayoutGridUtils.computeBestGridShape(gridSize, area);

		getMainframe().getViewerLayout().getGridStrategy().dispatchGridWithFlag(selected, new Grid(bestShape), false);
	}

	private static int getGridSize(final int preset) {
		Preconditions.checkArgument(preset >= 0 &&
				preset < GRID_SIZES.length);

		return GRID_SIZES[preset];
	}

	public ViewingFrame getMainframe() {
		return mainframe;
	}

	public static ImmutableList getPresets() {
		return PRESETS;
	}
}
