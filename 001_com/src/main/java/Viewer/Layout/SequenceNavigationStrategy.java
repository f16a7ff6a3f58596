/*
 * Handles arrow and Home/End navigation for a viewing area laid out by a protocol sequence. LEFT,
 * RIGHT and HOME move between protocol pages through the frame's ViewerLayoutManager. UP and DOWN
 * cycle the prior study bound to the selected viewport's chronology tag through the manager's
 * sorted prior list, wrapping at both ends. Prior cycling is refused when the view cannot stack
 * series, and it is silently consumed when viewport affinity is active or findAdjacentSeries
 * cannot match the current page to the area.
 */
package Viewer.Layout;

import DataStructures.Pair;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.Study2;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesNavigator;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Layout.Strategy.AbstractViewingAreaLayoutStrategy;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutNavigation;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult;
import Viewer.Util.Log;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ProtocolPage;
import com.syrobex.viewer.layout.protocol.ProtocolSelection;
import com.syrobex.viewer.viewportaffinity.ViewportAffinityFeature;
import com.syrobex.viewer.viewportaffinity.ViewportAffinityService;

import java.util.ArrayList;
import java.util.List;

public class SequenceNavigationStrategy extends AbstractViewingAreaLayoutStrategy
{
	@Override
	public LayoutStrategyResult navigate(SeriesView view, LayoutNavigation navigation)
	{
		// Navigation values not listed here fall through to UNHANDLED.
		switch (navigation)
		{
			case UP:
				return navigateUp(view);
			case DOWN:
				return navigateDown(view);

			case LEFT:
				return navigateLeft(view);
			case RIGHT:
				return navigateRight(view);

			case HOME:
				return navigateHome(view);
			case END:
				return navigateEnd(view);
		}
		return LayoutStrategyResult.UNHANDLED;
	}

	/**
	 * Reports HANDLED even when the view is not inside a frame with a layout manager, so the key
	 * is consumed either way.
	 */
	private LayoutStrategyResult navigateLeft(SeriesView view)
	{
		ViewerLayoutManager manager = getLayoutController(view);
		if (manager != null) manager.previousPage();

		return LayoutStrategyResult.HANDLED;
	}

	private LayoutStrategyResult navigateRight(SeriesView view)
	{
		ViewerLayoutManager manager = getLayoutController(view);
		if (manager != null) manager.nextPage();

		return LayoutStrategyResult.HANDLED;
	}

	private LayoutStrategyResult navigateEnd(SeriesView view)
	{
		ViewerLayoutManager manager = getLayoutController(view);
		if (manager != null)
		{
			int end = manager.getCurrentIndex() - 1;
			Log.trace("Sequence Navigation END: go to last step(" + end + ")");
			manager.selectPage(end);
		}

		return LayoutStrategyResult.HANDLED;
	}

	private LayoutStrategyResult navigateHome(SeriesView view)
	{
		ViewerLayoutManager manager = getLayoutController(view);
		if (manager != null)
		{
			Log.trace("Sequence Navigation HOME: go to first step");
			manager.selectPage(0);
		}
		return LayoutStrategyResult.HANDLED;
	}

	private LayoutStrategyResult navigateUp(SeriesView view)
	{
		// This is the only UNHANDLED exit; every later exit reports HANDLED, even when nothing
		// changes.
		if (!SeriesNavigator.canStackSeries(view)) return LayoutStrategyResult.UNHANDLED;

		if (isViewportAffinityActive(view)) return LayoutStrategyResult.HANDLED;

		Pair key = findAdjacentSeries(view);
		if (key == null) return LayoutStrategyResult.HANDLED;

		ChronologyTag chronologyTag = (ChronologyTag) key.getFirst();
		Study2 currentStudy = (Study2) key.getSecond();

		ViewerLayoutManager manager = getLayoutController(view);
		List priors = manager.getSortedPriorStudies();
		// Example with three priors: index 0 gives -1, which wraps to 2. A study missing from the
		// list gives indexOf -1, so -2, which also wraps to the last prior.
		int newIndex = priors.indexOf(currentStudy) - 1;
		if (newIndex < 0) newIndex = priors.size() - 1;
		manager.setChronologyTag(chronologyTag, (Study2) priors.get(newIndex));

		return LayoutStrategyResult.HANDLED;
	}

	private LayoutStrategyResult navigateDown(SeriesView view)
	{
		if (!SeriesNavigator.canStackSeries(view)) return LayoutStrategyResult.UNHANDLED;

		if (isViewportAffinityActive(view)) return LayoutStrategyResult.HANDLED;

		Pair key = findAdjacentSeries(view);
		if (key == null) return LayoutStrategyResult.HANDLED;

		ChronologyTag chronologyTag = (ChronologyTag) key.getFirst();
		Study2 currentStudy = (Study2) key.getSecond();

		ViewerLayoutManager manager = getLayoutController(view);
		List priors = manager.getSortedPriorStudies();
		// Example with three priors: index 2 gives 3, which wraps to 0. A study missing from the
		// list gives -1 + 1 = 0, the first prior.
		int newIndex = priors.indexOf(currentStudy) + 1;
		if (newIndex >= priors.size()) newIndex = 0;
		manager.setChronologyTag(chronologyTag, (Study2) priors.get(newIndex));

		return LayoutStrategyResult.HANDLED;
	}

	/**
	 * Affinity counts as active only when it is enabled and not bypassed; in that case vertical
	 * navigation changes nothing.
	 */
	private boolean isViewportAffinityActive(SeriesView view)
	{
		ViewportAffinityService service = ViewportAffinityFeature.getController(view.getViewingArea().getFrame());
		return service.isViewportAffinityEnabled() && !service.isViewportAffinityBypassed();
	}

	/**
	 * Finds the series tag shown in the given view and the prior study currently applied to it.
	 *
	 * @return the pair (currently displayed series tag to be changed, currently displayed prior
	 *         study), or null if there is none
	 */
	private static Pair findAdjacentSeries(SeriesView view)
	{
		// Each failed precondition below logs at debug level and returns null, which the callers
		// treat as handled with no change.
		ViewingFrame frame = getFrame(view);
		if (frame == null)
		{
			Log.debug("Sequence Navigation: series view does not below to a ViewingFrame");
			return null;
		}
		ViewingArea area = frame.getViewingArea();
		if (area == null)
		{
			Log.debug("Sequence Navigation: ViewingArea is not available");
			return null;
		}

		ViewerLayoutManager manager = getLayoutController(view);
		if (manager == null || manager.getSortedPriorStudies().isEmpty())
		{
			Log.debug("Sequence Navigation: no relevant priors");
			return null;
		}

		if (manager.getAppliedTimeline().getChildren().isEmpty())
		{
			Log.debug("Sequence Navigation: no applied priors");
			return null;
		}

		ViewerLayoutHost layoutStrategy = manager.getLayoutStrategy();
		// Reads the page at the host's current index, which must be a ProtocolPage.
		ProtocolPage layoutItem = (ProtocolPage) layoutStrategy.getItems().get(layoutStrategy.getCurrentIndex());
		List protocolItems = new ArrayList();
		List gridBits = new ArrayList();
		// Flattens the protocol items of all selections in order, so that the area's selected
		// viewport index can index them. It also gathers one grid per selection to build the
		// page's monitor grid.
		for (ProtocolSelection protocolSelection : (List<ProtocolSelection>) layoutItem.getSelections())
		{
			protocolItems.addAll(protocolSelection.getProtocols());
			gridBits.add(protocolSelection.getGrid());
		}

		// Cycling is allowed only when the area's monitor grid matches the grid built from this
		// page's selections.
		if (!SeriesListHelper.monitorGrid(area).matches(new Grid(gridBits)))
		{
			Log.debug("Sequence Navigation: viewing area monitor grid don't match the step monitor grid");
			return null;
		}

		List allSeries = ProtocolLayouts.collectSeriesKeys(manager.getCurrentProtocol());
		if (allSeries.isEmpty()) return null;

		ChronologyTag currentKey;
		// When the protocol uses a single prior tag, that tag is taken whichever viewport is
		// selected.
		if (allSeries.size() == 1)
			currentKey = (ChronologyTag) allSeries.get(0);
		else
			currentKey = currentSeriesKey(view, protocolItems);

		// The CURRENT tag is never cycled.
		if (currentKey == null || currentKey == ChronologyTags.CURRENT) return null;

		return new Pair(currentKey, manager.getAppliedTimeline().getStudyFor(currentKey));
	}

	private static ChronologyTag currentSeriesKey(SeriesView view, List layoutItems)
	{
		ViewingArea area = getFrame(view).getViewingArea();
		// A mismatch is only logged; the tag still comes from the area's selected index, not from
		// the view passed in.
		if (view != area.getSelectedSeriesView()) Log.debug(
				"Sequence Navigation: the selected series view is not the same as the passed series view.");

		int index = SeriesListHelper.selectedIndex(area);
		// -1 means the area has no selected series view.
		if (index == -1)
		{
			Log.debug("Sequence Navigation: No series view selected");
			return null;
		}
		ProtocolItem2 item = (ProtocolItem2) layoutItems.get(index);
		return item.getChronologyTag();
	}

	/**
	 * Returns null when the view has no ViewingFrame ancestor; otherwise returns the frame's
	 * layout manager.
	 */
	private static ViewerLayoutManager getLayoutController(SeriesView view)
	{
		ViewingFrame frame = getFrame(view);
		return frame == null ? null : frame.getViewerLayout();
	}

	private static ViewingFrame getFrame(SeriesView view)
	{
		return GuiUtilities.getAncestorOfClass(view, ViewingFrame.class);
	}
}
