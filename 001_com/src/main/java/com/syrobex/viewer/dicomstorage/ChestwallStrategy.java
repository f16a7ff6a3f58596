package com.syrobex.viewer.dicomstorage;

import java.awt.Rectangle;
import java.util.List;

/**
 * Selects the largest box, or a box whose chest wall side edge is near the expected chest wall position, optionally
 * extended with the other such boxes in the upper part of the image.
 */
public class ChestwallStrategy extends LargestBoxStrategy {

	/**
	 * Fraction of image extents that can be associated with the chest wall.
	 */
	private static final float TOLERANCE = 0.025f;
	/**
	 * Fraction of image extents that can associated with the chest region.
	 */
	private static final float CHEST_FRACTION = 0.6f;

	private final int width;
	private final int height;
	private final boolean extendDown;

	public ChestwallStrategy(Boolean fromLeft, PixelDataSource image, boolean extendDown) {
		this(fromLeft, image, extendDown, true);
	}

	protected ChestwallStrategy(Boolean fromLeft, PixelDataSource image, boolean extendDown, boolean trim) {
		super(trim, fromLeft);
		// The image's rows count is used as the x extent and columns as the y extent, matching how
		// the finder builds image extents.
		this.width = image.getRows();
		this.height = image.getColumns();
		this.extendDown = extendDown;
	}

	@Override
	public Rectangle selectBox(List boxes) {
		// Sorts the boxes heaviest first, so index 0 is the largest box.
		Rectangle maxRect = super.selectBox(boxes);
		if (maxRect == null) {
			return null;
		}

		// A single box is already the result.
		if (boxes.size() == 1) {
			return maxRect;
		}

		// Without a known chest wall side there is no edge to compare, so more than one box yields
		// null.
		Boolean fromLeft = getFromLeft();
		if (fromLeft == null) {
			return null;
		}

		// Chest wall side edge of the largest box: left x when fromLeft, otherwise x + width.
		int maxX = pickByTrim(maxRect.x, maxRect.x + maxRect.width);

		// With a trim size set, the expected edge moves inward by that size from the chest wall
		// side.
		int expectedX = computeX();
		if (!isNear(maxX, expectedX)) {
			// Takes the heaviest remaining box whose chest wall edge is near the expected
			// position; if none matches, the largest box stays.
			for (int i = 1; i < boxes.size(); i++) {
				Rectangle box = ((ComponentBox) boxes.get(i)).getBounds();
				if (isNear(pickByTrim(box.x, box.x + box.width), expectedX)) {
					maxRect = box;
					break;
				}
			}
		}

		if (extendDown) {
			// Only boxes starting in the top 60% count, e.g. height 1000 gives topBorder 600.
			int topBorder = (int) (height * CHEST_FRACTION);
			// Includes every qualifying box, the chosen one as well; union with itself changes
			// nothing.
			for (Object boxObj : boxes) {
				ComponentBox cbox = (ComponentBox) boxObj;
				Rectangle box = cbox.getBounds();
				if (isNear(pickByTrim(box.x, box.x + box.width), expectedX) && box.y <= topBorder) {
					maxRect = maxRect.union(box);
				}
			}
		}

		return maxRect;
	}

	@Override
	public BoundingBoxProcessor.BoundingBoxSelectionStrategyId getStrategyId() {
		return BoundingBoxProcessor.BoundingBoxSelectionStrategyId.LargestBoxNearChestwall;
	}

	private int computeX() {
		int x = 0;
		int endX = width;
		if (isSizeSet()) {
			// Auto-unboxing: callers must pass a non-null fromLeft once a size is set.
			if (getFromLeft()) {
				x += getSize();
			} else {
				endX -= getSize();
			}
		}
		return pickByTrim(x, endX);
	}

	private boolean isNear(int x1, int x2) {
		// Tolerance is 2.5% of the width, e.g. width 2000 allows a difference of 50 pixels.
		return Math.abs(x1 - x2) <= width * TOLERANCE;
	}

}
