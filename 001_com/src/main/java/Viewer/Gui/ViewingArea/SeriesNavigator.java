/*
 * Static helpers that move image views through the slices of a stack, page through grid cells, and
 * step viewports through an ordered list of series for the current order and its priors. Slice
 * movement goes through scrollToOffset. It scrolls the view's stack navigator, reapplies the
 * cursor's screen point, and refreshes. When the position changed, it traces the change and fires
 * an event. When scrollToOffset reports no change, callers fall back to stepSeries, which acts
 * only for super series. Series stepping builds a SeriesOrder from the grid element's order id,
 * finds where the shown datasets sit in it, then either refills matching grid elements or swaps
 * one view's series. Whether a view stacks depends on modality preferences, the splitting policy
 * and the image count.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.PriorOrder;
import MelvaVo.Series2;
import MelvaVo.SeriesImageKey;

import Viewer.Event.ImageViewSourceEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.PriorOrderUtilities;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.SeriesUtils;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageSortMode;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Layout.Grid;
import Viewer.Layout.OrderIdUtilities;
import Viewer.Layout.StudyOrderId;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;
import Viewer.Util.LogicalModalityRegistry;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.viewer.dicomstorage.TraceLog;
import com.syrobex.viewer.superseries.SuperSeriesController;
import com.syrobex.worklist.integration.OrderId;

import java.awt.geom.Point2D;
import java.util.List;

public class SeriesNavigator {
	/**
	 * Moves one slice forward or backward. Returns false only when the step is dropped, which
	 * happens when a repaint is pending or the target is too far from the cached position. Returns
	 * true otherwise, even when the step fell through to stepSeries.
	 */
	public static boolean stepSlice(final ImageView view, final boolean increment, final boolean loop) {
		if (view.isRepaintPending()) {
			return false;
		}

		final StackPosition current = view.getSliceDisplay().getCurrentPosition();
		final StackPosition cached = view.getSliceDisplay().getCachedPosition();
		final double offset = increment ? 1 : -1;
		// Example: current index 10, cached 8, incrementing gives |10+1-8| = 3, so the step is
		// dropped; with current 9 it is |9+1-8| = 2 and allowed.
		if (Math.abs(current.getIndex() + offset - cached.getIndex()) > 2) {
			// Ignore the step while the current position is too far from the cached one
			return false;
		}
		// No position change hands the step to stepSeries, which moves only a super series that
		// has a neighbour in that direction.
		if (!scrollToOffset(view, offset, loop)) {
			stepSeries(view.getContext(), increment);
		}
		return true;
	}

	/**
	 * Turns the target position into an offset from the view's model position and scrolls with
	 * looping on; whether anything moved is discarded.
	 */
	public static void scrollToPosition(final ImageView view, final StackPosition position) {
		scrollToOffset(view, position.distanceTo(view.getSliceDisplayModel()), true);
	}

	/**
	 * Scrolls by the target index minus the current index. If nothing moved and the index lies
	 * outside 0..imageCount-1, it steps series instead. Example: current 4, target -1 gives an
	 * offset of -5; if the position stays put, it steps backward.
	 */
	public static void scrollToIndex(final ImageView view, final int index) {
		if (scrollToOffset(view, index - view.getSliceDisplay().getCurrentPosition().getIndex(), true)) {
			return;
		}
		if (index < 0) {
			stepSeries(view.getContext(), false);
		} else if (index >= view.getDataset().getImageCount()) {
			stepSeries(view.getContext(), true);
		}
	}

	/**
	 * @return True if the stack position of the view changed, or if the series view has no images;
	 *         false otherwise.
	 */
	public static boolean scrollToOffset(final ImageView view, final double offset, final boolean loop) {
		final SeriesView series = view.getContext();
		// A series view with no images counts as a successful scroll, so callers do not fall back
		// to stepping series.
		if (!series.anyViewHasImage()) {
			return true; // tell the caller that this is a valid offset for the series, since it's a no-image view
		}

		// Located before the stack moves, so the saved screen point can be mapped back to a new
		// world location on the scrolled slice.
		final ViewCursor cursor = findCursorView(series);
		final SliceViewport viewport = view.getSliceDisplay();
		// Cached position before scrolling; comparing the current position with it decides the
		// return value and whether anything is traced or fired.
		final StackPosition prevDatasetStackPos = viewport.getCachedPosition();

		final ViewerStack stack = view.getSliceLayout();
		stack.setScrolling(true);
		stack.getNavigator().scrollToOffset(offset, loop);
		// After the offset scroll, the navigator is re-aligned to the viewport's display position.
		stack.getNavigator().scrollToPosition(viewport.getDisplayPosition());

		if (cursor != null) {
			moveCursorTo(cursor);
		}
		view.getSliceDisplay().markSourceImageModified();
		view.refresh();

		// Only a real position change is traced, announced with an ImageViewSourceEvent and
		// followed by a display-state refresh.
		if (!viewport.getCurrentPosition().equals(prevDatasetStackPos)) {
			String uid = "";
			// A missing dataset or header along this chain is caught and traced as the text "null"
			// instead of aborting the scroll.
			try {
				uid = series.getDataset().getSeriesHeader().getSeriesInstanceUid();
			}
			catch (NullPointerException e){
				uid = "null";
			}
			int seriesNumber = series.getPosition();
			int imageViewIndex = series.getImageView(0).getSliceIndex();
			int stackpos = viewport.getCurrentPosition().getIndex();
			TraceLog.trace("User stacked series uid " + uid +
					" in viewport [" + seriesNumber + ","+ imageViewIndex  + "]" + " to new position: "
					+ stackpos);
			series.getViewingArea().getFrame().fireEvent(
					new ImageViewSourceEvent(view));
			series.refreshDisplayState();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Converts the first view's frame of reference to an absolute location through the viewing
	 * area. Returns the first view whose slice world contains that location, together with the
	 * location's screen point. Returns null when there are no views or none contains it.
	 */
	private static ViewCursor findCursorView(final SeriesView series) {
		if (series.getImageViewCount() <= 0) {
			return null;
		}

		final ViewingArea grid = series.getViewingArea();
		final ImageView primaryView = series.getImageView(0);
		final AbsoluteLocation cursorLocation = grid.toAbsoluteLocation(primaryView.getSliceDisplay()
				.getImageParameters().getFrameOfReference());

		for (int i = 0; i < series.getImageViewCount(); i++) {
			final ImageView view = series.getImageView(i);
			final SliceViewport viewport = view.getSliceDisplay();
			if (viewport.getSliceWorld().isInSliceWorld(cursorLocation)) {
				final Point2D cursorScreen = viewport.getTransform().toScreen(cursorLocation.getCoordinate4D());
				return new ViewCursor(view, cursorScreen);
			}
		}
		return null;
	}

	/**
	 * Reverses findCursorView: the saved screen point goes back through the view's current,
	 * post-scroll transform into a world location in its frame of reference, which then becomes
	 * the viewing area's location.
	 */
	private static void moveCursorTo(final ViewCursor cursor) {
		final ImageView view = cursor.getView();
		final Point2D screen = cursor.getCursorScreen();

		final SliceViewport viewport = view.getSliceDisplay();
		final ImageParameters params = viewport.getImageParameters();
		final AbsoluteLocation wc = new AbsoluteLocation(params.getFrameOfReference(),
				viewport.getTransform().fromScreen(screen));

		view.getContext().getViewingArea().setLocation(view, wc);
	}

	/**
	 * One page is the number of leaf cells in the series layout grid, measured on the last view.
	 * Example: 4 cells with the last view at index 5 gives 5-4 = 1, so it scrolls by -4; at index
	 * 3 it gives -1 < 0, so it steps to the previous series instead.
	 */
	public static void pageBackward(final SeriesView s) {
		final int pageSize = s.getLayoutModel().getGrid().leafCount();
		final ImageView imageView = s.getImageView(pageSize - 1);
		if (imageView.getSliceDisplay().getCurrentPosition().getIndex() - pageSize < 0) {
			stepSeries(s, false);
			return;
		}
		scrollToOffset(imageView, -pageSize, true);
		s.refresh();
	}

	/**
	 * Mirror of pageBackward using the first view. Example: 4 cells and 20 images, with the first
	 * view at 16, gives 20 >= 20, so it steps to the next series; at 15 it scrolls by +4.
	 */
	public static void pageForward(final SeriesView s) {
		final int pageSize = s.getLayoutModel().getGrid().leafCount();
		final ImageView imageView = s.getImageView(0);
		if (imageView.getSliceDisplay().getCurrentPosition().getIndex() + pageSize >= s.getDataset().getImageCount()) {
			stepSeries(s, true);
			return;
		}
		scrollToOffset(imageView, pageSize, true);
		s.refresh();
	}

	/**
	 * Acts only for a super series with a neighbour in the given direction. It toggles
	 * super-series mode on this view and swaps the view to the adjacent series. It then toggles
	 * the view now at the same grid position and places it on its first image going forward or its
	 * last going backward. Any other case does nothing.
	 */
	private static void stepSeries(final SeriesView view, final boolean forward) {
		if (SuperSeriesController.isSuperSeries(view)) {
			if (hasAdjacentSeries(view, forward)) {
			    SuperSeriesController.toggleSuperSeries(view);

				final ViewingArea grid = view.getViewingArea();
				final int seriesId = view.getPosition();
				if (forward) {
					nextImage(view);
				} else {
					previousImage(view);
				}
				// Fetched again after the swap, so the second toggle and the positioning apply to
				// whatever view now shows the new series.
				final SeriesView nextView = grid.getSeriesViewAt(seriesId);
				SuperSeriesController.toggleSuperSeries(nextView);

				if (forward) {
					goToFirstImage(nextView);
				} else {
					goToLastImage(nextView);
				}
			}
		}
	}

	public static void goToFirstImage(final SeriesView view) {
		final ImageView imageView = view.getImageView(0);
		scrollToIndex(imageView, 0);
		view.refresh();
	}

	/**
	 * Uses the view in the last grid cell and index imageCount-1. With an empty dataset this is
	 * -1, which scrollToIndex can turn into a step to the previous series.
	 */
	public static void goToLastImage(final SeriesView view) {
		final ImageView imageView = view.getImageView(view.getLayoutModel().getGrid().leafCount() - 1);
		scrollToIndex(imageView, imageView.getDataset().getImageCount() - 1);
		view.refresh();
	}

	/**
	 * Walks the elements in monitor order through mapGridIndex. Each element whose order id
	 * matches the order set gets the next series from startDatasetN, or an empty dataset once the
	 * list runs out. Non-matching elements are left untouched. One MainframeEvent is fired at the
	 * end.
	 */
	private static void fillViewports(final ViewingFrame viewer, final int startDatasetN,
			final SeriesOrder orderedSeries) {
		final ViewingArea grid = viewer.getViewingArea();
		int i = startDatasetN;
		final ViewingGridElement[] elements = grid.getViewingElements();
		final Grid monitorGrid = SeriesListHelper.monitorGrid(grid);
		final Grid uniformGrid = SeriesListHelper.mergeUniformColumns(monitorGrid);
		final int numCols = monitorGrid.columnCount();
		for (int elementIndex = 0; elementIndex < elements.length; elementIndex++) {
			final int monitorIndex = mapGridIndex(elementIndex, uniformGrid, numCols);
			final ViewingGridElement element = elements[monitorIndex];
			if (OrderIdUtilities.matchesCollection(viewer.getViewerLayout().getCurrentOrderId(),
					orderedSeries.getOrderIds(), element.getOrderId())) {
				if (i < orderedSeries.size()) {
					showSeries(viewer, monitorIndex, orderedSeries.seriesAt(i));
					i++;
				} else {
					grid.showDataset(monitorIndex, DatasetDefaults.getEmptyDataset(), element.getLayout());
				}
			}
		}
		viewer.fireEvent(new MainframeEvent(viewer));
	}

	/**
	 * Map between grid index and overall monitor index when the uniform columns are combined.
	 * @return
	 * 		The monitor index when you lay out both the monitors and the uniform viewers in one
	 * larger grid made up of all monitors
	 */
	@VisibleForTesting
	static int mapGridIndex(final int index, final Grid viewingAreaGrid, final int numCols) {
		// Without a merged grid, element and monitor indices are the same.
		if (viewingAreaGrid == null) {
			return index;
		}
		// Example: a 4-column, 2-row grid over 2 monitor columns gives 2 uniform columns and 4
		// rows per monitor block. Index 2 (row 0, column 2) maps to 1*4+0+0 = 4; index 5 (row 1,
		// column 1) maps to 0+1*2+1 = 3.
		final int numUniformColumns = viewingAreaGrid.columnCount() / numCols;
		final int numRows = viewingAreaGrid.rowCount() * numUniformColumns;

		final int gridRow = index / viewingAreaGrid.columnCount();
		final int otherIndex = index - gridRow * viewingAreaGrid.columnCount();
		return (otherIndex / numUniformColumns) * numRows + gridRow * numUniformColumns
				+ otherIndex % numUniformColumns;
	}

	/**
	 * Prior-group order ids of the frame, narrowed by selectOrderIds to the current order alone
	 * when the priors do not include it.
	 */
	private static ImmutableSet currentOrderIds(final ViewingFrame viewer) {
		return selectOrderIds(viewer.getViewerLayout().getCurrentOrderId(),
				PriorOrderUtilities.getOrderIds(PriorOrderUtilities.buildPriorGroups(viewer).getAllItems()));
	}

	static ImmutableSet selectOrderIds(final OrderId currentOrderId, final ImmutableSet priorOrderIds) {
		if (priorOrderIds.contains(currentOrderId)) {
			return priorOrderIds;
		}
		else {
			return ImmutableSet.of(currentOrderId);
		}
	}

	/**
	 * Moves the grid back one screenful. The start is the lowest shown series index minus the
	 * number of grid elements belonging to this order set, clamped at 0. Example: shown indices
	 * 6..9 with 4 matching elements start at 2. If nothing is shown, minIndexOf gives -1 and the
	 * start clamps to 0.
	 */
	public static void stepToPreviousSeries(final ViewingFrame viewer, final SeriesView view) {
		final SeriesOrder layoutSeries = getSeriesView(view);
		if (layoutSeries == null || layoutSeries.size() == 0) {
			return;
		}

		final int minDatasetNumber = layoutSeries.minIndexOf(viewer.getViewingArea()
				.getViewingElements());
		int startDatasetNumber = minDatasetNumber - layoutSeries.countVisible(viewer);
		if (startDatasetNumber < 0) {
			startDatasetNumber = 0;
		}
		fillViewports(viewer, startDatasetNumber, layoutSeries);
	}

	/**
	 * Refills the grid through stepToPreviousSeries for the selected series view, so it starts one
	 * page before the lowest shown series.
	 */
	public static void showCurrentSeries(final ViewingFrame viewer) {
		stepToPreviousSeries(viewer, viewer.getViewingArea().getSelectedSeriesView());
	}

	/**
	 * Resolves the series order for the grid element at the view's position. Returns null for a
	 * null view, a position of -1, no viewing area, or an order id that remains the
	 * CURRENT_ORDER_ID marker.
	 */
	private static SeriesOrder getSeriesView(final SeriesView view) {
		if (view == null) {
			return null;
		}
		final int seriesId = view.getPosition();
		if (seriesId == -1) {
			return null;
		}
		final ViewingArea grid = view.getViewingArea();
		if (grid == null) {
			return null;
		}

		final BaseViewerFrame frame = grid.getFrame();
		OrderId orderId = grid.getGridElement(seriesId).getOrderId();
		// The marker is compared by reference and, in a ViewingFrame, replaced by the layout's
		// actual current order id.
		if (frame instanceof ViewingFrame && orderId == OrderIdUtilities.CURRENT_ORDER_ID) {
			orderId = ((ViewingFrame) frame).getViewerLayout().getCurrentOrderId();
		}
		if (orderId != OrderIdUtilities.CURRENT_ORDER_ID) {
			return seriesViewForOrder(frame, orderId);
		}
		return null;
	}

	/**
	 * Without an order on the dataset, a StudyOrderId from its study instance UID is used;
	 * otherwise the order's layout series serves as the order id.
	 */
	private static SeriesOrder seriesViewForDataset(final BaseViewerFrame frame,
			final ImageDataset dataset) {
		return seriesViewForOrder(
				frame,
				dataset.getOrder() == null ? new StudyOrderId(
						dataset.getStudyInstanceUid()) : dataset.getOrder()
						.getLayoutSeries());
	}

	/**
	 * Uses the whole prior group only in a ViewingFrame whose viewing area container is enabled and whose
	 * priors hold the order; otherwise only this order's series.
	 */
	private static SeriesOrder seriesViewForOrder(final BaseViewerFrame frame, final OrderId orderId) {
		if (frame instanceof ViewingFrame && frame.getViewingAreaContainer().isEnabled()) {
			final ViewingFrame viewerFrame2 = (ViewingFrame) frame;
			final ImmutableSet orderIds = PriorOrderUtilities.getOrderIds(PriorOrderUtilities.buildPriorGroups(viewerFrame2)
					.getAllItems());
			if (orderIds.contains(orderId)) {
				return buildSeriesView(viewerFrame2, orderIds);
			}
		}
		// Fallback: only this order's grouped series, keyed by a one-element order set.
		return new SeriesOrder(Sets.newHashSet(orderId), frame.getFrameHelper().getGroupedSeries(orderId));
	}

	/**
	 * Concatenates the grouped series of every prior-group order whose id is in orderIds,
	 * following the prior groups' order rather than the set's, so series indices follow that list.
	 */
	private static SeriesOrder buildSeriesView(final ViewingFrame viewer, final ImmutableSet orderIds) {
		final ImmutableList<PriorOrder> orders = PriorOrderUtilities.buildPriorGroups(viewer).getAllItems();

		final List series = Lists.newArrayList();
		for (final PriorOrder priorOrder : orders) {
			if (orderIds.contains(priorOrder.getOrderId())) {
				series.addAll(viewer.getFrameHelper().getGroupedSeries(priorOrder.getOrderId()));
			}
		}
		return new SeriesOrder(orderIds, series);
	}

	/**
	 * Starts one past the highest shown series index and returns unchanged when that is past the
	 * end. Example: 10 series with 9 shown as highest gives 10 >= 10, so nothing happens; 5 shown
	 * gives elements 6..9 and empty datasets after that.
	 */
	public static void stepToNextSeries(final ViewingFrame viewer, final SeriesView view) {
		final SeriesOrder layoutSeries = getSeriesView(view);
		if (layoutSeries == null || layoutSeries.size() == 0) {
			return;
		}

		final int maxDatasetNumber = layoutSeries.maxIndexOf(viewer.getViewingArea()
				.getViewingElements()) + 1;
		if (maxDatasetNumber >= layoutSeries.size()) {
			return;
		}
		fillViewports(viewer, maxDatasetNumber, layoutSeries);
	}

	public static void stepToNextSeriesInView(final ViewingFrame viewer) {
		stepToNextSeries(viewer, viewer.getViewingArea().getSelectedSeriesView());
	}

	/**
	 * Returns whether the view was stackable: stackable views step whole series back across the
	 * grid, others page backward inside their own series.
	 */
	public static boolean scrollSeries(final SeriesView view) {
		final boolean stackable = canStackSeries(view);
		if (stackable) {
			stepToPreviousSeries((ViewingFrame) view.getViewingArea().getFrame(), view);
		} else {
			pageBackward(view);
		}
		return stackable;
	}

	public static boolean canStackSeries(final SeriesView view) {
		return isStackable(view) && !SuperSeriesController.isSuperSeries(view);
	}

	/**
	 * Inverse of scrollSeries: stackable views step to the next series, others page forward.
	 */
	public static boolean scrollSeriesInverse(final SeriesView view) {
		final boolean stackable = canStackSeries(view);
		if (stackable) {
			stepToNextSeries((ViewingFrame) view.getViewingArea().getFrame(), view);
		} else {
			pageForward(view);
		}
		return stackable;
	}

	/**
	 * Possible only in a ViewingFrame; an empty dataset defers to whether any series view in the
	 * area is stackable.
	 */
	private static boolean isStackable(final SeriesView view) {
		final BaseViewerFrame frame = view.getViewingArea().getFrame();
		if (!(frame instanceof ViewingFrame)) {
			return false;
		}
		if (view.getDataset().isEmpty()) {
			return anyStackable(frame.getViewingArea());
		} else {
			return hasStackableDataset(view);
		}
	}

	private static boolean anyStackable(final ViewingArea viewingArea) {
		for (final SeriesView s : (List<SeriesView>) viewingArea.getSeriesViews()) {
			if (hasStackableDataset(s)) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasStackableDataset(final SeriesView s) {
		final ImageDataset dataset = s.getDataset();
		final ViewerSession session = s.getViewingArea().getFrame().getSession();
		return shouldStackDataset(dataset, session.getSplittingPolicy(),
				session.getPreferences());
	}

	/**
	 * A stacking preference for the dataset's logical modality wins; otherwise the
	 * splitting-policy rules in wantsStacking decide.
	 */
	public static boolean shouldStackDataset(final ImageDataset dataset,
			final SeriesSplittingPolicy splittingPolicy, final RoamingPreferenceManager ramp) {
		if (isPreferredStacking(dataset, ramp)) {
			return true;
		}
		return wantsStacking(dataset, splittingPolicy, SeriesUtils.getFirstModality(dataset));
	}

	private static boolean isPreferredStacking(final ImageDataset dataset,
			final RoamingPreferenceManager ramp) {
		return ramp.getModalityPreferences(LogicalModalityRegistry.forDicomModality(dataset.getModality()))
				.isStackingPreferred();
	}

	/**
	 * For multi-frame or secondary-modality datasets with a known series modality, single-image
	 * datasets are wanted if the policy asks for them or that modality is secondary. Otherwise the
	 * policy is asked about the dataset's own modality. Stacking then also needs exactly one
	 * image.
	 */
	protected static boolean wantsStacking(final ImageDataset dataset,
			final SeriesSplittingPolicy splittingPolicy, final Modality seriesModality) {
		final boolean splitMultiFrameDatasets = Modality.isSecondaryModality(dataset.getModality());
		boolean singleImageDatasets;
		if (seriesModality != null && (SeriesUtils.isMultiFrame(dataset) || splitMultiFrameDatasets)) {
			singleImageDatasets = Modality.wantsSingleImageDatasets(seriesModality, splittingPolicy)
					|| Modality.isSecondaryModality(seriesModality);
		} else {
			singleImageDatasets = Modality.wantsSingleImageDatasets(
					SeriesUtils.getModality(dataset, true), splittingPolicy);
		}
		return isStackingAllowed(dataset, singleImageDatasets);
	}

	/**
	 * True only when single-image datasets are wanted and the dataset holds exactly one image; a
	 * 2-image dataset is never stackable.
	 */
	private static boolean isStackingAllowed(final ImageDataset dataset, final boolean wantsSingleImageDatasets) {
		final boolean oneSliceInStack = dataset.getImageCount() == 1;
		return (wantsSingleImageDatasets) ? oneSliceInStack : false;
	}

	/**
	 * Locates the view's key in the series order, then in the order derived from the dataset, and
	 * throws IllegalStateException if it is in neither. It then shows the previous entry at this
	 * view's position, clamped at 0, so the first series shows itself again.
	 */
	public static void previousImage(final SeriesView view) {
		final SeriesOrder cachedSeries = getSeriesView(view);
		if (cachedSeries == null || cachedSeries.size() == 0) {
			return;
		}
		final SeriesImageKey seriesKey = new SeriesImageKey(view.getDataset());
		int index = cachedSeries.indexOf(seriesKey);
		SeriesOrder series = cachedSeries;
		final BaseViewerFrame frame = view.getViewingArea().getFrame();
		if (index < 0) {
			Log.warning("Could not find " + seriesKey + " in SeriesView order " + series + ": using Dataset order instead");
			series = seriesViewForDataset(frame, view.getDataset());
			index = series.indexOf(seriesKey);
			if (index < 0) {
				throw new IllegalStateException("Could not find " + seriesKey + " in Dataset order");
			}
		}
		index--;
		if (index < 0) {
			index = 0;
		}

		showSeries((ViewingFrame) frame, view.getPosition(),
				series.seriesAt(index));
	}

	/**
	 * Mirror of previousImage using the dataset's series key, clamped at size-1, so the last
	 * series shows itself again.
	 */
	public static void nextImage(final SeriesView view) {
		final SeriesOrder cachedSeries = getSeriesView(view);
		if (cachedSeries == null) {
			return;
		}
		if (cachedSeries.size() == 0) {
			return;
		}
		final SeriesImageKey seriesKey = view.getDataset().getSeriesKey();
		int index = cachedSeries.indexOf(seriesKey);
		SeriesOrder series = cachedSeries;
		final BaseViewerFrame frame = view.getViewingArea().getFrame();
		if (index < 0) {
			Log.warning("Could not find " + seriesKey + " in SeriesView order " + series + ": using Dataset order instead");
			series = seriesViewForDataset(frame, view.getDataset());
			index = series.indexOf(seriesKey);
			if (index < 0) {
				throw new IllegalStateException("Could not find " + seriesKey + " in Dataset order");
			}
		}
		index++;
		if (index >= series.size()) {
			index = series.size() - 1;
		}

		showSeries((ViewingFrame) frame, view.getPosition(),
				series.seriesAt(index));
	}

	/**
	 * True when the key is in the order and the index one step in the given direction stays within
	 * 0..size-1; a missing order or key gives false.
	 */
	private static boolean hasAdjacentSeries(final SeriesView view, final boolean forward) {
		final SeriesOrder series = getSeriesView(view);
		if (series == null || series.size() == 0) {
			return false;
		}
		final SeriesImageKey seriesKey = view.getDataset().getSeriesKey();
		final int index = series.indexOf(seriesKey);
		if (index < 0) {
			return false;
		}
		final int newIndex = index + (forward ? 1 : -1);
		return (0 <= newIndex && newIndex < series.size());
	}

	/**
	 * Displays the key at viewNumber with USER context only when the stacking session holds an
	 * item for its series UID; otherwise nothing happens.
	 */
	private static void showSeries(final ViewingFrame viewerFrame2, final int viewNumber,
			final SeriesImageKey seriesKey) {
		if (viewerFrame2.getStackingSession().findItem(seriesKey.getSeriesUid()) != null) {
			viewerFrame2.getViewerLayout().displayImage(viewNumber, seriesKey,
					ViewingGridElementContext.USER);
		}
	}

	/**
	 * Expands each series into one key per frame, so SeriesOrder indices count frames rather than
	 * series. Example: A with 3 frames, then B with 1, gives A0, A1, A2, B0. A series with 0
	 * frames adds nothing.
	 */
	static ImmutableList toSeriesIdentifiers(final List<Series2> series) {
		final ImmutableList.Builder seriesIds = ImmutableList.builder();
		for (final Series2 s : series) {
			final String seriesUid = s.getSeriesInstanceUid();
			for (int i = 0; i < s.getNumberOfFrames(); i++) {
				seriesIds.add(new SeriesImageKey(seriesUid, i));
			}
		}
		return seriesIds.build();
	}

	/**
	 * Empty outside a ViewingFrame; otherwise all frame keys of the current order set.
	 */
	public static ImmutableList getStackedSeries(final ViewingArea viewingArea) {
		final BaseViewerFrame frame = viewingArea.getFrame();
		if (!(frame instanceof ViewingFrame)) {
			return ImmutableList.of();
		}
		final ViewingFrame viewer = (ViewingFrame) frame;

		return buildSeriesView(viewer, currentOrderIds(viewer)).getSeries();
	}

	/**
	 * Remembers the displayed image, re-sorts, then scrolls so that image stays on screen at its
	 * new sorted position. With no valid image, or no valid new position, it only repaints.
	 */
	public static void applyPresentation(final ImageView view, final ImageSortMode presentation) {
		final SliceViewport viewport = view.getSliceDisplay();
		final ViewerStack stack = viewport.getDisplayedDataset();

		final ImageId currentImageId = viewport.hasValidImage() ? viewport.getCurrentImageId() : null;
		stack.setSortOrder(presentation);
		StackPosition topImagePosition = null;
		if (currentImageId != null) {
			topImagePosition = stack.getSortedImages().getPosition(currentImageId);
		}
		if (topImagePosition != null && stack.getSortedImages().isValidPosition(topImagePosition)) {
			scrollToPosition(view, topImagePosition);
		}

		view.getContext().repaint();
	}
}
