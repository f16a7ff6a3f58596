/*
 * Fits, zooms and positions mammography series views in a viewing area, using a bounding box of
 * each image's content that is computed on demand and cached in the dataset's histogram.
 * applyLayoutTo first filters the views that are ready and eligible, fits each one's zoom to its
 * padded bounding box, and equalizes the scale across the area when more than one is laid out. It
 * then pans each view to its anchor and aligns lateral views to a shared top edge. The boxes come
 * from BoundingBoxProcessor, driven either by the DICOM pixel padding range or by a pixel-value
 * window taken from a sampled histogram.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import MelvaVo.DatasetInspector;
import MelvaVo.DatasetInspectors;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;
import Viewer.Util.PixelAreaUtilities;
import Viewer.Util.PixelSourceFactory;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessorWrapper;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.jai.JaiSliceToScreenConverter;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;
import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.math.lib.Histogram;
import com.syrobex.viewer.dicomstorage.BoundingBoxProcessor;
import com.syrobex.viewer.dicomstorage.BoundingBoxResult;
import com.syrobex.viewer.dicomstorage.PixelDataSource;
import com.syrobex.viewer.dicomstorage.PixelPredicate;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.math.Range;

public final class ViewLayoutUtils {
	/**
	 * The view codes UNKNOWN and BLANK keep a dataset out of layout and, for CR_DX images, out of
	 * bounding box support.
	 */
	private static final ImmutableSet EXCLUDED_VIEW_CODES = ImmutableSet
		.of(MammographyViewCode.UNKNOWN, MammographyViewCode.BLANK);
	private static final String SECTION_NAME = "MelvaVo";
	/**
	 * This key is read from the MelvaVo section of the session control file. A missing entry
	 * defaults to true, which makes equalizeZoom prefer padded views with a selective strategy.
	 */
	private static final String RELIABLE_BOUNDING_BOX_PROPERTY = "enableSeriesViewSelectionWithReliableBoundingBox";
	/**
	 * Holds every valid strategy plus FullImage. A padded view counts toward equalizeZoom's scale
	 * only when its stored strategy is outside this set.
	 */
	private static final Set IGNORED_SELECTION_STRATEGIES;
	/**
	 * Given in screen pixels, this is the top margin for lateral views, the width held back in
	 * computeFitScale, and the floor for the shared top edge in positionImageViews.
	 */
	private static final int MIN_OFFSET = 8;
	/**
	 * Padding in screen pixels around the bounding box; getAdjustedBounds turns it into image
	 * pixels by dividing by the pixel area.
	 */
	private static final int OVERLAY_PADDING = 15;
	/**
	 * Side margin in screen pixels that getAdjustedBounds adds when the image has no padding
	 * range, converted to image pixels the same way.
	 */
	private static final int HORIZONTAL_OFFSET = 7;

	static {
		Set ignoredSelectionStrategies = Sets.newHashSet(BoundingBoxProcessor.BoundingBoxSelectionStrategyId.VALID_STRATEGIES);
		ignoredSelectionStrategies.add(BoundingBoxProcessor.BoundingBoxSelectionStrategyId.FullImage);
		IGNORED_SELECTION_STRATEGIES = CollectionUtilities.finalSet(ignoredSelectionStrategies);
	}

	/**
	 * A dataset is eligible unless its view carries an S or M modifier or its view code is UNKNOWN
	 * or BLANK.
	 */
	public static boolean isLayoutEligible(ImageDataset dataset) {
		if (hasSpecialModifiers(dataset)) {
			return false;
		}
		MammographyViewCode viewCode = DatasetInspectors.getMammographyView(new DatasetInspector(dataset)).getView();
		return !EXCLUDED_VIEW_CODES.contains(viewCode);
	}

	private static boolean hasSpecialModifiers(ImageDataset dataset) {
		MammographyView mammographyView = DatasetInspectors.getMammographyView(new DatasetInspector(dataset));
		return mammographyView.getModifiers().contains(MammographyViewCode.S)
				|| mammographyView.getModifiers().contains(MammographyViewCode.M);
	}

	public static void applyLayout(ViewingArea viewingArea) {
		applyLayoutToTargets(viewingArea, false);
	}

	private static List filterLayoutCandidates(List targets) {
		List layoutCandidates = Lists.newArrayList();
		for (Iterator targetIter = targets.iterator(); targetIter.hasNext();) {
			SeriesView target = (SeriesView) targetIter.next();
			if (isReadyForLayout(target) && isLayoutEligible(target.getDataset())) {
				layoutCandidates.add(target);
			}
		}
		return layoutCandidates;
	}

	/**
	 * A view is ready when it is attached and its slice display holds a valid image.
	 */
	private static boolean isReadyForLayout(SeriesView seriesView) {
		return seriesView.isAttached() && seriesView.getSelectedView().getSliceDisplay().hasValidImage();
	}

	private static void restoreDisplayParameters(Collection targets) {
		for (Iterator targetIter = targets.iterator(); targetIter.hasNext();) {
			SeriesView target = (SeriesView) targetIter.next();
			if (isReadyForLayout(target)) {
				SliceViewport viewport = target.getSelectedView().getSliceDisplay();
				DisplayParameters display = viewport.getMutableDisplayParameters();
				DisplayParameters oldDisplay = new DisplayParameters(display);
				target.getDisplayedDataset().getEventDispatcher();
				display.setAnchorPoint(oldDisplay.getAnchorPoint());
				display.setFlipX(oldDisplay.getFlipX());
				display.setFlipY(oldDisplay.getFlipY());
				display.setRotationAngle(oldDisplay.getRotationAngle());
				display.setColourmapParameters(oldDisplay.getColourmapParameters());
			}
		}
	}

	public static void applyLayoutToTargets(ViewingArea viewingArea, boolean applyToActiveSeriesViewOnly) {
		applyLayoutTo(viewingArea, getLayoutTargets(viewingArea, applyToActiveSeriesViewOnly));
	}

	/**
	 * With the active-only flag this returns a one-element list holding the selected view, or an
	 * empty list when no view is selected.
	 */
	private static List getLayoutTargets(ViewingArea viewingArea, boolean applyToActiveSeriesViewOnly) {
		if (applyToActiveSeriesViewOnly) {
			SeriesView activeSeriesView = viewingArea.getSelectedSeriesView();
			return activeSeriesView != null ? ImmutableList.of(activeSeriesView) : ImmutableList.of();
		}
		return viewingArea.getSeriesViews();
	}

	/**
	 * Candidates must be ready and layout eligible. Every target is fitted before equalizeZoom
	 * runs, and positioning comes last because the pans depend on the final zoom.
	 */
	public static void applyLayoutTo(ViewingArea viewingArea, List targets) {
		List layoutTargets = filterLayoutCandidates(targets);
		Collection skippedTargets = CollectionUtilities.removeAll(targets, layoutTargets);
		restoreDisplayParameters(skippedTargets);
		// Ready views in the skipped collection that have an S or M modifier are still zoomed to
		// fit here, with a top margin of zero.
		applyLayoutToPadded(skippedTargets);
		if (targets.isEmpty()) {
			if (!skippedTargets.isEmpty()) {
				viewingArea.updateSelectedDisplay();
			}
			return;
		}
		for (Iterator targetIter = layoutTargets.iterator(); targetIter.hasNext();) {
			SeriesView target = (SeriesView) targetIter.next();
			layoutImageView(target);
		}
		// equalizeZoom filters all series views of the area again, so views outside the targets
		// list can also be rescaled.
		if (layoutTargets.size() > 1) {
			equalizeZoom(viewingArea);
		}
		positionImageViews(layoutTargets);
		viewingArea.updateSelectedDisplay();
	}

	/**
	 * For each view the scale is pixel area divided by absolute zoom; the largest scale is given
	 * to every eligible view. Example: view A with pixel area 0.1 at zoom 0.5 has scale 0.2, and
	 * view B with 0.05 at zoom 0.5 has 0.1. B's zoom becomes 0.05 / 0.2 = 0.25.
	 */
	public static void equalizeZoom(ViewingArea viewingArea) {
		List viewingAreaTargets = filterLayoutCandidates(viewingArea.getSeriesViews());
		// Nothing changes unless every eligible view's slice display reports a scale.
		if (!allHaveScale(viewingAreaTargets)) {
			return;
		}
		List candidates = viewingAreaTargets;
		ControlFile controlFile = getControlFile(viewingArea);
		if (isReliableBoundingBoxEnabled(controlFile)) {
			candidates = filterPaddedSelections(viewingAreaTargets);
		}
		double maxScale = findMaxScale(candidates);
		// Double.MIN_VALUE is the starting value, and it comes back unchanged when no candidate
		// had a larger scale, as with an empty list.
		if (maxScale == Double.MIN_VALUE) {
			return;
		}
		applyScale(maxScale, viewingAreaTargets);
	}

	private static ControlFile getControlFile(ViewingArea viewingArea) {
		return viewingArea.getFrame().getSession().getControlFile();
	}

	private static boolean isReliableBoundingBoxEnabled(ControlFile controlFile) {
		return controlFile.getBoolean(SECTION_NAME, RELIABLE_BOUNDING_BOX_PROPERTY, true);
	}

	private static double findMaxScale(List candidates) {
		double maxScale = Double.MIN_VALUE;
		for (Iterator candiateIter = candidates.iterator(); candiateIter.hasNext();) {
			SeriesView candidate = (SeriesView) candiateIter.next();
			SliceViewport sliceDisplay = candidate.getSelectedView().getSliceDisplay();
			double stored = PixelAreaUtilities.getPixelArea(sliceDisplay) / sliceDisplay.getAbsoluteZoom();
			if (stored > maxScale) {
				maxScale = stored;
			}
		}
		return maxScale;
	}

	private static List filterPaddedSelections(List viewingAreaTargets) {
		List paddedSelections = Lists.newArrayList();
		for (Iterator targetIter = viewingAreaTargets.iterator(); targetIter.hasNext();) {
			SeriesView target = (SeriesView) targetIter.next();
			if (hasPaddingAndSelectable(target.getDataset())) {
				paddedSelections.add(target);
			}
		}
		// Falls back to all targets when no view is padded with a selective strategy, so the
		// maximum is taken over an empty list only when the targets themselves are empty.
		return paddedSelections.isEmpty() ? viewingAreaTargets : paddedSelections;
	}

	/**
	 * Requires a DICOM pixel padding range and a stored selection strategy that is outside
	 * IGNORED_SELECTION_STRATEGIES.
	 */
	private static boolean hasPaddingAndSelectable(ImageDataset dataset) {
		ImageParameters imageParameters = dataset.getImageParameters(dataset.getImageId3());
		ImageParameters.ImagePixelRangeInfo pixelPaddingValueRange = imageParameters.getPixelPaddingValueRange();
		if (pixelPaddingValueRange == null) {
			return false;
		}
		BoundingBoxProcessor.BoundingBoxSelectionStrategyId selectionStrategy = dataset.getHistogram()
			.getSelectionStrategy(dataset.getImageId3());
		return !IGNORED_SELECTION_STRATEGIES.contains(selectionStrategy);
	}

	/**
	 * An empty collection yields true.
	 */
	public static boolean allHaveScale(Collection viewingAreaTargets) {
		for (Iterator targetIter = viewingAreaTargets.iterator(); targetIter.hasNext();) {
			SeriesView target = (SeriesView) targetIter.next();
			if (!target.getSelectedView().getSliceDisplay().isHasScale()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets zoom to pixel area divided by scale, so every target shows the same scale. A zero scale
	 * returns early because the division would otherwise fail.
	 */
	public static void applyScale(double scale, Collection targets) {
		if (scale == 0.0) {
			return;
		}

		for (Iterator targetIter = targets.iterator(); targetIter.hasNext();) {
			SeriesView target = (SeriesView) targetIter.next();
			SliceViewport viewport = target.getSelectedView().getSliceDisplay();
			viewport.setAbsoluteZoom(PixelAreaUtilities.getPixelArea(viewport) / scale);
		}
	}

	/**
	 * Copies the source view's pixel area divided by absolute zoom to the targets. A null source,
	 * or any target without a scale, leaves every zoom unchanged.
	 */
	public static void applyScaleFrom(SeriesView source, Collection targets) {
		if (source == null) {
			return;
		}
		if (!allHaveScale(targets)) {
			return;
		}
		SliceViewport sourceViewport = source.getSelectedView().getSliceDisplay();
		double scale = PixelAreaUtilities.getPixelArea(sourceViewport) / sourceViewport.getAbsoluteZoom();
		applyScale(scale, targets);
	}

	private static void applyLayoutToPadded(Collection targets) {
		for (Iterator targetIter = targets.iterator(); targetIter.hasNext();) {
			SeriesView target = (SeriesView) targetIter.next();
			if (isReadyForLayout(target) && hasSpecialModifiers(target.getDataset())) {
				layoutImageView(target);
			}
		}
	}

	/**
	 * getContentBounds also computes and stores the bounding box when none is cached, so the fit
	 * reads a stored box.
	 */
	private static void layoutImageView(SeriesView seriesView) {
		ImageView selectedImageView = seriesView.getSelectedView();
		SliceViewport viewport = selectedImageView.getSliceDisplay();
		if (getContentBounds(viewport) != null) {
			viewport.setAbsoluteZoom(computeFitScale(selectedImageView.getSliceDisplay(), getTopMargin(viewport)));
		}
	}

	/**
	 * Caches a missing box before returning the padded bounds.
	 */
	static Rectangle getContentBounds(SliceViewport viewport) {
		updateBoundingBoxIfMissing(viewport.getDatasetView());
		return getAdjustedBounds(viewport);
	}

	/**
	 * Each view with a stored bounding box is first panned to its anchor. Lateral views then share
	 * one top edge, which is the smallest screen Y among their box tops, and each of them is
	 * panned so that its box top lands on it.
	 */
	private static void positionImageViews(List targets) {
		double bottomBoundaryOffset = Double.MAX_VALUE;
		List bottomAnchoredViews = Lists.newArrayList();
		for (Iterator targetIter = targets.iterator(); targetIter.hasNext();) {
			SeriesView target = (SeriesView) targetIter.next();
			ImageView view = target.getSelectedView();
			SliceViewport viewport = view.getSliceDisplay();
			// Views with no stored box are neither anchored nor aligned.
			if (viewport.getDatasetView().getHistogram().getBoundingBox(viewport.getDatasetView().getImageId3()) == null) {
				continue;
			}
			Point2D displacement = getAnchorOffset(viewport);
			view.pan(displacement.getX(), displacement.getY());
			if (usesBottomAnchor(viewport)) {
				bottomAnchoredViews.add(view);
				Rectangle bounds = getAdjustedBounds(viewport);
				double bottom = getTransformedOrigin(viewport, viewport.createSliceContext(), bounds).getY();
				bottomBoundaryOffset = Math.min(bottom, bottomBoundaryOffset);
			}
		}
		if (bottomAnchoredViews.isEmpty()) {
			return;
		}
		// Content is never pulled closer than MIN_OFFSET (8) screen pixels to the top.
		if (bottomBoundaryOffset < MIN_OFFSET) {
			bottomBoundaryOffset = MIN_OFFSET;
		}
		for (Iterator viewIter = bottomAnchoredViews.iterator(); viewIter.hasNext();) {
			ImageView imageView = (ImageView) viewIter.next();
			Point2D displacement = getAlignedOffset(imageView.getSliceDisplay(), bottomBoundaryOffset);
			imageView.pan(displacement.getX(), displacement.getY());
		}
	}

	/**
	 * Maps the anchor to a point in image pixels and returns the vector from the matching point of
	 * the adjusted bounds to that point: the left edge at mid height for Left, the top edge at mid
	 * width for Top, and so on. Example: with Left, a corner of (0, 1500) and bounds with x 100
	 * and centre Y 1400 give (-100, 100). Other anchors return the corner itself.
	 */
	private static Point2D getAnchorOffset(SliceViewport viewport) {
		Dimension size = new Dimension(viewport.getImageParameters().getWidth(), viewport.getImageParameters().getHeight());
		DisplayParameters display = viewport.getDisplayParameters();
		AnchorPoint anchorPoint = display.getAnchorPoint();
		Point2D corner = JaiSliceToScreenConverter.mapToSize(size,
				JaiSliceToScreenConverter.getAnchorPointRelative(anchorPoint));
		Rectangle bounds = getAdjustedBounds(viewport);
		if (anchorPoint == AnchorPoint.Left) {
			return new Point2D.Double(corner.getX() - bounds.getX(), corner.getY() - bounds.getCenterY());
		}
		if (anchorPoint == AnchorPoint.Right) {
			return new Point2D.Double(corner.getX() - (bounds.getX() + bounds.getWidth()), corner.getY() - bounds.getCenterY());
		}
		if (anchorPoint == AnchorPoint.Top) {
			return new Point2D.Double(corner.getX() - bounds.getCenterX(), corner.getY() - bounds.getY());
		}
		if (anchorPoint == AnchorPoint.Bottom) {
			return new Point2D.Double(corner.getX() - bounds.getCenterX(), corner.getY() - (bounds.getY() + bounds.getHeight()));
		}
		if (anchorPoint == AnchorPoint.Center) {
			return new Point2D.Double(corner.getX() - bounds.getCenterX(), corner.getY() - bounds.getCenterY());
		}
		return new Point2D.Double(corner.getX(), corner.getY());
	}

	/**
	 * Lateral views without an S or M modifier reserve MIN_OFFSET screen pixels above the image,
	 * and all other views reserve none.
	 */
	private static int getTopMargin(SliceViewport viewport) {
		if (hasSpecialModifiers(viewport.getDatasetView())) {
			return 0;
		}
		return usesBottomAnchor(viewport) ? MIN_OFFSET : 0;
	}

	/**
	 * Pads the cached bounding box by OVERLAY_PADDING converted to image pixels. Views with an S
	 * or M modifier get the box back without padding.
	 */
	private static Rectangle getAdjustedBounds(SliceViewport viewport) {
		ImageDataset dataset = viewport.getDatasetView();
		updateBoundingBoxIfMissing(dataset);
		Rectangle bounds = dataset.getHistogram().getBoundingBox(dataset.getImageId3());
		if (hasSpecialModifiers(dataset)) {
			return bounds;
		}
		ImageId imageId = dataset.getImageId3();
		ImageParameters.ImagePixelRangeInfo paddingRange = dataset.getImageParameters(imageId).getPixelPaddingValueRange();
		// Example: if getPixelArea returns 0.1, the padding is ceil(15 / 0.1) = 150 image pixels.
		int requiredExtraPadding = (int) Math.ceil(OVERLAY_PADDING / PixelAreaUtilities.getPixelArea(viewport));
		Dimension imageSize = new Dimension(viewport.getImageParameters().getWidth(), viewport.getImageParameters().getHeight());
		// Lateral views grow only downward, clipped at the image bottom. Example: with image
		// height 3000, a box at y 100 with height 2800 ends at 2900, so of the 150 required only
		// 100 is added.
		if (usesBottomAnchor(viewport)) {
			int bottom = bounds.y + bounds.height;
			int extraPaddingToBottom = Math.min(requiredExtraPadding, imageSize.height - bottom);
			bounds.height += extraPaddingToBottom;
		} else {
			// This is computed before y moves, so it counts only the space that was really above
			// the box. Example: y 50, height 2000 and 150 required give an extra 50, y clamped
			// from -100 to 0, and height 2000 + 150 + 50 = 2200, capped at the image height.
			double extraPaddingToTop = Math.min(requiredExtraPadding, bounds.y);
			bounds.y -= requiredExtraPadding;
			if (bounds.y < 0) {
				bounds.y = 0;
			}
			bounds.height += requiredExtraPadding + extraPaddingToTop;
			bounds.height = Math.min(imageSize.height, bounds.height);
		}
		// Without a padding range, a margin of ceil(7 / pixel area) image pixels is added on the
		// right for anterior-facing images and on the left otherwise. An unknown facing adds none.
		if (paddingRange == null) {
			Boolean anteriorFacing = BoundingBoxProcessor.isAnteriorFacing(dataset.getSeriesHeader().getValueAccessor(imageId));
			if (anteriorFacing == null) {
				return bounds;
			}
			int horizontalMargin = (int) Math.ceil(HORIZONTAL_OFFSET / PixelAreaUtilities.getPixelArea(viewport));
			if (anteriorFacing) {
				bounds.width += horizontalMargin;
			} else {
				bounds.x -= horizontalMargin;
				bounds.width += horizontalMargin;
			}
		}
		return bounds;
	}

	/**
	 * Returns the current pan with its Y changed by the slice-space equivalent of the screen gap
	 * between the box's top edge and the target. Example: a target of 8 with the edge at screen Y
	 * 20 gives a gap of -12 screen pixels, converted through the slice context.
	 */
	private static Point2D getAlignedOffset(SliceViewport viewport, double zoomedTargetMargin) {
		Point2D oldPan = new Point2D.Double(viewport.getPanX(), viewport.getPanY());
		SliceDisplayContext context = viewport.createSliceContext();
		Rectangle bounds = getAdjustedBounds(viewport);
		Point2D origin = getTransformedOrigin(viewport, context, bounds);
		double factor = zoomedTargetMargin - origin.getY();
		Point2D displacement = context.screenToSliceDisplacement(new Point2D.Double(0, factor));
		Point2D anchorOffset = new Point2D.Double(oldPan.getX(), oldPan.getY() + displacement.getY());
		return anchorOffset;
	}

	private static Point2D getTransformedOrigin(SliceViewport viewport, SliceDisplayContext context, Rectangle bounds) {
		Point2D point = context.sliceToScreenPoint(bounds.getLocation());
		// With a vertical flip and no rotation, the box's max-Y edge is the one drawn at the top
		// of the screen, so that corner is mapped instead.
		if (viewport.isFlipY() && viewport.getRotationAngle() == 0) {
			point = context.sliceToScreenPoint(new Point2D.Double(bounds.getX(), bounds.getMaxY()));
		}
		return point;
	}

	/**
	 * A view is bottom-anchored when its mammography view is in
	 * BoundingBoxProcessor.LATERAL_VIEWS.
	 */
	private static boolean usesBottomAnchor(SliceViewport viewport) {
		ImageDataset dataset = viewport.getDatasetView();
		MammographyView mammographyView = DatasetInspectors.getMammographyView(new DatasetInspector(dataset));
		return BoundingBoxProcessor.LATERAL_VIEWS.contains(mammographyView.getView());
	}

	/**
	 * The available area is the panel minus the top margin in height and MIN_OFFSET in width,
	 * clamped at zero and then shrunk to the screen aspect ratio. Taking the smaller ratio keeps
	 * the whole box visible. Example: a panel of 808 by 1000 with margin 8 gives 800 by 992,
	 * aspect 1.0 makes it 800 by 800, and a box of 400 by 1000 yields min(2.0, 0.8) = 0.8.
	 */
	private static double computeFitScale(SliceViewport viewport, int heightUsedAboveImageView) {
		Rectangle imageBounds = getAdjustedBounds(viewport);
		double imagePixelAspectRatio = viewport.getImageParameters().getImagePixelAspectRatio();
		double screenAspectRatio = viewport.getDisplayParameters().getScreenAspectRatio();
		final Dimension targetSize = new Dimension(viewport.getPanelSize());
		targetSize.height -= heightUsedAboveImageView;
		targetSize.width -= MIN_OFFSET;
		if (targetSize.height < 0) {
			targetSize.height = 0;
		}
		if (targetSize.width < 0) {
			targetSize.width = 0;
		}
		Dimension2D viewSize = fitDimensionToAspect(targetSize, screenAspectRatio);
		double widthRatio = viewSize.getWidth() / imageBounds.getWidth() * imagePixelAspectRatio;
		double heightRatio = viewSize.getHeight() / imageBounds.getHeight();
		return Math.min(widthRatio, heightRatio);
	}

	/**
	 * Shrinks one side so that width divided by height equals aspectRatio, while a ratio that is
	 * not positive returns the target size as it is. Example: 1000 by 500 with ratio 1.5 gives 750
	 * by 500.
	 */
	static Dimension2D fitDimensionToAspect(Dimension targetSize, double aspectRatio) {
		double fittedWidth = targetSize.width;
		double fittedHeight = targetSize.height;
		if (aspectRatio > 0) {
			if (fittedWidth > fittedHeight * aspectRatio) {
				fittedWidth = fittedHeight * aspectRatio;
			} else {
				fittedHeight = fittedWidth / aspectRatio;
			}
		}
		return createDimension(fittedWidth, fittedHeight);
	}

	/**
	 * True when the width ratio, with the pixel aspect applied to the box width, is smaller than
	 * the height ratio.
	 */
	static boolean isWidthLimited(Dimension2D fittedSize, Rectangle imageBounds, double imagePixelAspectRatio) {
		return fittedSize.getWidth() / (imageBounds.getWidth() * imagePixelAspectRatio)
				< fittedSize.getHeight() / imageBounds.getHeight();
	}

	/**
	 * The arguments are swapped to fit FixedDimension2D's height-first constructor.
	 */
	public static Dimension2D createDimension(final double width, final double height) {
		return new FixedDimension2D(height, width);
	}

	/**
	 * Recomputes and stores the box even when one is cached. Passing true skips the image-loaded
	 * check, leaving bounding box support as the only condition.
	 */
	public static void updateBoundingBox(ImageDataset dataset) {
		if (canUseBoundingBox(dataset, true)) {
			storeBoundingBox(dataset, true);
		}
	}

	/**
	 * For a supported image that is not yet loaded, this stores a full-image box with strategy
	 * Unknown. Since a box is then cached, later calls here do not recompute it, but
	 * updateBoundingBox does.
	 */
	private static void updateBoundingBoxIfMissing(ImageDataset dataset) {
		if (hasNoStoredBoundingBox(dataset)) {
			storeBoundingBox(dataset, false);
		}
	}

	private static void storeBoundingBox(ImageDataset dataset, boolean isImageReadyEventFired) {
		dataset.getHistogram()
			.setBoundingBox(dataset.getImageId3(), computeBoundingBox(dataset, isImageReadyEventFired));
	}

	private static boolean hasNoStoredBoundingBox(ImageDataset dataset) {
		return dataset.getHistogram().getBoundingBox(dataset.getImageId3()) == null;
	}

	public static boolean shouldUseBoundingBox(ImageDataset dataset) {
		return canUseBoundingBox(dataset, false);
	}

	/**
	 * With the flag set, an image that is not loaded still counts as usable.
	 */
	private static boolean canUseBoundingBox(ImageDataset dataset, boolean isImageReadyEventFired) {
		return isBoundingBoxSupported(dataset) && (dataset.isImageLoaded(dataset.getImageId3()) || isImageReadyEventFired);
	}

	private static boolean isBoundingBoxSupported(ImageDataset dataset) {
		return dataset != null && !dataset.isEmpty2() && !dataset.isComputed() && isSupportedImage(dataset);
	}

	/**
	 * MG images of a supported class qualify, and so do CR_DX images whose view code is not
	 * UNKNOWN or BLANK.
	 */
	public static boolean isSupportedImage(ImageDataset dataset) {
		if (isSupportedDigitalModality(dataset)) {
			return true;
		}
		return isSupportedModality(dataset);
	}

	private static boolean isSupportedModality(ImageDataset dataset) {
		return LogicalModality.CR_DX.equals(getModality(dataset)) && isNotExcludedView(dataset);
	}

	private static boolean isNotExcludedView(ImageDataset dataset) {
		MammographyView mammographyView = DatasetInspectors.getMammographyView(new DatasetInspector(dataset));
		return !EXCLUDED_VIEW_CODES.contains(mammographyView.getView());
	}

	private static boolean isSupportedDigitalModality(ImageDataset dataset) {
		ImageDicomValueAccessor valueAccessor = dataset.getSeriesHeader().getValueAccessor(dataset.getImageId3());
		return LogicalModality.MG.equals(getModality(dataset)) && DatasetInspectors.isSupportedClass(valueAccessor);
	}

	private static LogicalModality getModality(ImageDataset dataset) {
		return LogicalModalityRegistry.forDicomModality(dataset.getModality());
	}

	public static BoundingBoxResult selectBoundingBox(ImageDataset dataset) {
		return computeBoundingBox(dataset, false);
	}

	/**
	 * The selection predicate comes from the padding range when one is present, and otherwise from
	 * a histogram window.
	 */
	private static BoundingBoxResult computeBoundingBox(ImageDataset dataset, boolean allowUnreadyButLoadedImage) {
		PixelDataSource pixelDataSource = PixelSourceFactory.createPixelSource(dataset, dataset.getImageId3());
		ImageDicomValueAccessor dicomValueAccessor = dataset.getSeriesHeader().getValueAccessor(dataset.getImageId3());
		return computeBoundingBoxFor(dataset, allowUnreadyButLoadedImage, pixelDataSource, dicomValueAccessor, getSelectionRange(dataset));
	}

	/**
	 * Falls back to the full image in three cases: an unsupported dataset gets strategy FullImage,
	 * an unusable one that is not loaded gets Unknown, and a null processor result gets FullImage.
	 */
	static BoundingBoxResult computeBoundingBoxFor(ImageDataset dataset, boolean allowUnreadyButLoadedImage,
			PixelDataSource pixelDataSource, ImageDicomValueAccessor dicomValueAccessor, PixelPredicate selectionRange) {
		Rectangle fullImage = new Rectangle(pixelDataSource.getRows(), pixelDataSource.getColumns());
		if (!isBoundingBoxSupported(dataset)) {
			return new BoundingBoxResult(fullImage,
					BoundingBoxProcessor.BoundingBoxSelectionStrategyId.FullImage);
		}
		if (!canUseBoundingBox(dataset, allowUnreadyButLoadedImage)) {
			return new BoundingBoxResult(fullImage,
					BoundingBoxProcessor.BoundingBoxSelectionStrategyId.Unknown);
		}

		BoundingBoxResult result = BoundingBoxProcessor.computeBoundingBox(selectionRange,
				pixelDataSource, dicomValueAccessor, DatasetInspectors.getMammographyView(new DatasetInspector(dataset)));
		if (result != null) {
			return result;
		}
		return new BoundingBoxResult(fullImage,
				BoundingBoxProcessor.BoundingBoxSelectionStrategyId.FullImage);
	}

	private static PixelPredicate getSelectionRange(ImageDataset dataset) {
		ImageParameters imageParameters = dataset.getImageParameters(dataset.getImageId3());
		ImageParameters.ImagePixelRangeInfo pixelRange = imageParameters.getPixelPaddingValueRange();
		if (pixelRange != null) {
			return selectPaddedRange(pixelRange, dataset.getSeriesHeader().getValueAccessor(dataset.getImageId3()));
		}
		return selectHistogramRange(dataset);
	}

	/**
	 * Returns null when the padding range has no shifted pixel range.
	 */
	private static PixelPredicate selectPaddedRange(ImageParameters.ImagePixelRangeInfo pixelRange, DicomValueAccessor valueAccesor) {
		Range shiftedRange = pixelRange.toShiftedPixelRange();
		if (shiftedRange == null) {
			return null;
		}
		return BoundingBoxProcessor.createRangeMapping(valueAccesor, shiftedRange);
	}

	/**
	 * Takes histogram bin edges at the 0.4 and 0.6 quantiles and passes them through a pixel-value
	 * transform built from the value accessor and the series pixel shift. It then builds a window
	 * level over that range for the processor.
	 */
	private static PixelPredicate selectHistogramRange(ImageDataset dataset) {
		Histogram histogram = buildHistogram(dataset);
		final double tailMass = 0.4;
		final double quantile = 1 - tailMass;
		double lower2 = getHighQuantile(histogram, tailMass);
		double upper2 = getLowQuantile(histogram, quantile);
		ImageDicomValueAccessor valueAccessor = dataset.getSeriesHeader().getValueAccessor(dataset.getImageId3());
		int pixelValueShift = SeriesHeaderUtils.getPixelValueShift(dataset.getSeriesHeader(), dataset.getImageId3());
		ImageDicomValueAccessor wrapper = ImageDicomValueAccessorWrapper.of(valueAccessor, 0);
		Transform1D transform = RenderingDicomUtils.createPixelValueTransform(wrapper, pixelValueShift);
		double lower = transform.transform(lower2);
		double upper = transform.transform(upper2);
		WindowLevel range = WindowLevel.createWindowLevelFromRange(lower, upper);
		return BoundingBoxProcessor.createOffsetWindowLevelMapping(valueAccessor, range, pixelValueShift);
	}

	/**
	 * Samples every underSampleFactor-th position in both loops, with the factor set by
	 * RenderingUtils against a target of 256 * 1024 samples. Unsigned samples are masked with
	 * 65535, so they count as 0 to 65535 and not as negative shorts.
	 */
	private static Histogram buildHistogram(final ImageDataset dataset) {
		final long startTime = System.currentTimeMillis();
		final PixelDataSource pixelDataSource = PixelSourceFactory.createPixelSource(dataset, dataset.getImageId3());
		final boolean isSigned = pixelDataSource.isSigned();
		int size = pixelDataSource.getRows();
		final int cols = pixelDataSource.getColumns();
		final Histogram histogram = createHistogram();
		final int targetHistogramSize = 256 * 1024;
		final int underSampleFactor = RenderingUtils.computeUndersamplingFactor(size, cols, targetHistogramSize);
		final short[] row = new short[size];
		for (int col = 0; col < cols; col += underSampleFactor) {
			pixelDataSource.fillPixelRow(col, row);
			for (int xPt = 0; xPt < size; xPt += underSampleFactor) {
				final int value = isSigned ? row[xPt] : row[xPt] & 65535;
				histogram.accumulate(value);
			}
		}
		final long endTime = System.currentTimeMillis();
		DebugUtilities.printDebug("Compile histogram took " + (endTime - startTime)
				+ " millisec for series[" + dataset.getSeries().getSeriesInstanceUid() + "] imageSize[w=" + size + ", h=" + cols
				+ "] targetSampleSize=" + targetHistogramSize + " underSamplingFactor=" + underSampleFactor);
		return histogram;
	}

	/**
	 * 8192 bins over 0 to 65535, so each bin spans about 8 pixel values.
	 */
	private static Histogram createHistogram() {
		final int bins = 8 * 1024;
		return new Histogram(bins, 0.0, 65535.0);
	}

	/**
	 * Returns the low edge of the bin that findLeftmostQuantileBin picks; getHighQuantile instead
	 * uses the high edge of the bin from findRightmostQuantileBin.
	 */
	private static double getLowQuantile(Histogram histogram, double quantile) {
		int bin = histogram.findLeftmostQuantileBin(quantile);
		return histogram.getBinLow(bin);
	}

	private static double getHighQuantile(Histogram histogram, double quantile) {
		int bin = histogram.findRightmostQuantileBin(quantile);
		return histogram.getBinHigh(bin);
	}
}
