package Viewer.Gui.ViewingArea;

import static Viewer.Unconstructed.allocate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MelvaVo.ChronologyMap;
import MelvaVo.ChronologyTags;
import MelvaVo.Series2;
import MelvaVo.SeriesImageKey;
import MelvaVo.Study2;

import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.Layout.ViewerLayoutManager;
import Viewer.Layout.OrderIdUtilities;
import Viewer.Layout.SeriesViewDescription;

import com.google.common.base.Supplier;
import com.syrobex.worklist.integration.OrderId;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

/**
 * A found teaching case opened from the Teaching Case search: the layout gives the case's PR
 * series its cell (SeriesListLayout) before the series has a dataset, so the cell shows the empty
 * dataset. When the series opens (its header in, ViewerLayoutManager.updateSeries), the cell is filled
 * in with the key image series the series now gives; it stayed empty (a black view, and Page Down
 * threw "Could not find Empty:0 in Dataset order").
 */
public class CellFilledWhenSeriesOpensTest
{
	@Test
	public void theCellOfAnOpenedSeriesShowsItsDataset() throws Exception
	{
		final KeyImageSeries keyImages = (KeyImageSeries)allocate(KeyImageSeries.class);
		final boolean[] opened = { false };
		// as the cell's DatasetSupplier: the empty dataset until the series has its own
		ViewingGridElement cell = cell(() -> opened[0] ? keyImages : DatasetDefaults.getEmpty());
		cell.setSeriesView(EmptyCellView.create());
		Area area = (Area)allocate(Area.class);
		Study2 study = (Study2)allocate(Study2.class);
		Layout layout = layOut(area, grid(area, cell), study);

		opened[0] = true;
		layout.updateSeries(List.of(series(study)));
		// the view of the empty dataset is dropped and the area refreshed, which builds the view anew
		assertTrue("the cell still shows the empty dataset", cell.getSeriesView() == null);
		assertEquals(1, area.refreshes);
	}

	/**
	 * The study reopened (a second viewer handing CT1001 to the running one): the layout empties
	 * the grid (clearAll) before the reopened layout fills it, and a series header arriving in
	 * between had the empty grid filled in (IndexOutOfBoundsException, an uncaught exception in
	 * the event queue).
	 */
	@Test
	public void aSeriesOpeningBeforeTheReopenedLayoutLeavesTheEmptiedGridAlone() throws Exception
	{
		Area area = (Area)allocate(Area.class);
		ViewingGrid grid = grid(area, cell(() -> DatasetDefaults.getEmpty()));
		Study2 study = (Study2)allocate(Study2.class);
		Layout layout = layOut(area, grid, study);
		grid.clearAll();

		layout.updateSeries(List.of(series(study)));
		assertEquals(0, area.refreshes);
	}

	private static ViewingGridElement cell(Supplier supplier) throws Exception
	{
		Constructor create = ViewingGridElement.class.getDeclaredConstructor(ViewingGridElementContext.class,
			SeriesImageKey.class, SeriesViewDescription.class, OrderId.class, boolean.class, String.class, Supplier.class);
		create.setAccessible(true);
		ViewingGridElement cell = (ViewingGridElement)create.newInstance(ViewingGridElementContext.SYSTEM,
			new SeriesImageKey("2.25.1", 0), new SeriesViewDescription(), OrderIdUtilities.CURRENT_ORDER_ID, false, "2.25.1", supplier);
		return cell;
	}

	private static ViewingGrid grid(Area area, ViewingGridElement cell)
	{
		ViewingGrid grid = new ViewingGrid(area, null);
		grid.ensureSize(1);
		grid.setViewingGridElement(0, cell);
		return grid;
	}

	/** The area shows the grid in a viewer frame whose layout has the study loaded. */
	private static Layout layOut(Area area, ViewingGrid grid, Study2 study) throws Exception
	{
		ViewSlotState state = new ViewSlotState();
		state.setViewingGrid(grid);
		set(ViewingArea.class, area, "state", state);
		// a viewer frame giving this area, as the series layout dialog's test has it
		SeriesLayoutDialogGridTest.Frame frame = (SeriesLayoutDialogGridTest.Frame)allocate(SeriesLayoutDialogGridTest.Frame.class);
		frame.area = area;
		Layout layout = (Layout)allocate(Layout.class);
		set(ViewerLayoutManager.class, layout, "mainframe", frame);
		set(ViewerLayoutManager.class, layout, "originalTimeline", new ChronologyMap(ChronologyTags.CURRENT, study));
		return layout;
	}

	private static Series2 series(Study2 study) throws Exception
	{
		Series2 series = (Series2)allocate(Series2.class);
		set(Series2.class, series, "study", study);
		return series;
	}

	private static void set(Class type, Object target, String name, Object value) throws Exception
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	static class Layout extends ViewerLayoutManager
	{
		Layout()
		{
			super(null);
		}

		@Override
		public void relayout()
		{
			// the study is matched again asynchronously; a timeline with priors returns at once
		}
	}

	static class Area extends ViewingArea
	{
		int refreshes;

		Area()
		{
			super(null, null, null, null);
		}

		@Override
		public int getGridCellCount()
		{
			return 1;
		}

		@Override
		public void refreshViews()
		{
			refreshes++;
		}

		@Override
		public String toString()
		{
			return "ViewingArea";
		}
	}
}
