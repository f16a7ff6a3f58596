package Viewer.Gui.ViewingArea;

import static Viewer.Unconstructed.allocate;

import static org.junit.Assert.assertEquals;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.layout.protocol.QuarterMagNavigator;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import org.junit.Test;

/**
 * Quadrant Zoom (Q on a mammography layout) zooms and pans every view of the viewing area onto a
 * corner of its breast, one corner a step; each step draws the views again, or the screen keeps
 * the old picture until something else repaints it.
 */
public class QuadrantZoomTest
{
	@Test
	public void eachStepRedrawsEveryView() throws Exception
	{
		Frame frame = (Frame)allocate(Frame.class);
		Area area = (Area)allocate(Area.class);
		View view = (View)allocate(View.class);
		frame.area = area;
		area.views = List.of(view);

		QuarterMagNavigator navigator = new QuarterMagNavigator(frame);
		navigator.next();
		navigator.next();

		assertEquals(2, view.refreshes);
	}

	static class Frame extends ViewingFrame
	{
		ViewingArea area;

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
		public void fireEvent(EventObject event)
		{
		}
	}

	static class Area extends ViewingArea
	{
		List views = Collections.EMPTY_LIST;

		Area()
		{
			super(null, null, null, null);
		}

		@Override
		public List getSeriesViews()
		{
			return views;
		}
	}

	/** A view whose image is not on screen yet: the step leaves its zoom alone. */
	static class View extends SeriesView
	{
		int refreshes;

		View()
		{
			super(null, null, null, false, 0, false);
		}

		@Override
		public boolean isAttached()
		{
			return false;
		}

		@Override
		public void refresh()
		{
			refreshes++;
		}
	}
}
