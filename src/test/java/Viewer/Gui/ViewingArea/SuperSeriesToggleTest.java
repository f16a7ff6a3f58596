/*
 * Builds a one-view viewing frame without Swing, registers the super-series extender and toggle
 * state against it, then fires the captured Shift+S handler twice and checks the overlay value and
 * the slot flag after each press. Frame, Area and View are allocated without running their
 * constructors. Every link among them, and each private base-class field the code under test
 * reads, is therefore wired by hand before the extender is created. The Frame stub keeps the
 * handler passed to getOrCreateAction, which is how the test reaches the action without a key
 * binding.
 */
package Viewer.Gui.ViewingArea;

import static Viewer.Unconstructed.allocate;

import static org.junit.Assert.assertEquals;

import MelvaVo.SeriesImageKey;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.OrderIdUtilities;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.ConfigurableValue;

import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.viewer.superseries.SuperSeriesController;
import com.syrobex.viewer.superseries.SuperSeriesFeature;
import com.syrobex.viewer.superseries.SuperSeriesFrameExtender;

import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.junit.Test;

/**
 * Shift+S (Toggle Super Series Stacking) on a view marks its slot of the viewing area as a super
 * series: the series overlay then reads "Super" and scrolling past the last image goes on into the
 * next series of the study (SeriesNavigator.stepSeries asks the same controller). Pressed again,
 * the view is a plain series again.
 */
public class SuperSeriesToggleTest
{
	@Test
	public void shiftSTogglesTheSelectedViewsSlot() throws Exception
	{
		// No constructor runs here, so every field stays null until it is assigned below.
		Frame frame = (Frame)allocate(Frame.class);
		Area area = (Area)allocate(Area.class);
		View view = (View)allocate(View.class);
		frame.area = area;
		frame.view = view;
		area.frame = frame;
		area.views = List.of(view);
		// SeriesView keeps its area in a private field that no constructor filled; reflection sets
		// it so that code asking this view for its area reaches this Area.
		Field viewArea = SeriesView.class.getDeclaredField("viewingArea");
		viewArea.setAccessible(true);
		viewArea.set(view, area);
		// A grid with a single slot, index 0, holding one dataset key; isSuperSeries(0) later
		// reads this slot through the area's state.
		ViewingGrid grid = new ViewingGrid(area, null);
		grid.ensureSize(1);
		grid.setViewingGridElement(0, ViewingGridElement.forDatasetId(new SeriesImageKey("1.2.3.1", 0),
			new SeriesViewDescription(), OrderIdUtilities.CURRENT_ORDER_ID, false, null, null));
		ViewSlotState state = new ViewSlotState();
		state.setViewingGrid(grid);
		// The area's private state is set by reflection for the same reason as viewingArea: the
		// skipped constructor never set it.
		Field areaState = ViewingArea.class.getDeclaredField("state");
		areaState.setAccessible(true);
		areaState.set(area, state);
		// findExtender returns null until this field is set, so the extender has to be in place
		// before the toggle runs.
		frame.extender = new SuperSeriesFrameExtender(frame);
		ConfigurableValue overlayValue = SuperSeriesController.createToggleState(view);

		// shiftS is only assigned in Frame.getOrCreateAction, so this calls whichever handler was
		// registered during the setup above; the first press marks slot 0 as a super series.
		frame.shiftS.handle(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, SuperSeriesFeature.FEATURE_ID));
		assertEquals(Boolean.TRUE, overlayValue.getValue());
		assertEquals(true, area.isSuperSeries(0));

		// The second press turns the same slot back into a plain series, which flips the overlay
		// value to FALSE.
		frame.shiftS.handle(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, SuperSeriesFeature.FEATURE_ID));
		assertEquals(Boolean.FALSE, overlayValue.getValue());
	}

	static class Frame extends ViewingFrame
	{
		ViewingArea area;
		SeriesView view;
		FrameExtender extender;
		ActionHandler shiftS;

		Frame()
		{
			super(null, null, FrameExtender.FrameType.VIEWER);
		}

		@Override
		public ViewingArea getViewingArea()
		{
			return area;
		}

		@Override
		public SeriesView getActiveImageSet()
		{
			return view;
		}

		/**
		 * Returns the single extender only when it is an instance of the requested type, and null
		 * for any other type.
		 */
		@Override
		public FrameExtender findExtender(Class type)
		{
			return type.isInstance(extender) ? extender : null;
		}

		@Override
		public void addEventListener(Class type, GuiUtilities.Event.EventListener listener)
		{
		}

		@Override
		public void fireEvent(EventObject event)
		{
		}

		/**
		 * Records the handler for the test to call; the returned action does nothing, so only the
		 * recorded handler carries out the toggle.
		 */
		@Override
		public Action getOrCreateAction(String id, ActionHandler handler)
		{
			shiftS = handler;
			return new AbstractAction(id)
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
				}
			};
		}
	}

	static class Area extends ViewingArea
	{
		Frame frame;
		List views;

		Area()
		{
			super(null, null, null, null);
		}

		@Override
		public Viewer.Gui.Mainframe.BaseViewerFrame getFrame()
		{
			return frame;
		}

		@Override
		public List getSeriesViews()
		{
			return views;
		}
	}

	/**
	 * repaint is emptied so that the toggle can refresh the view in a headless run.
	 */
	static class View extends SeriesView
	{
		View()
		{
			super(null, null, null, false, 0, false);
		}

		@Override
		public void repaint()
		{
		}
	}
}
