/*
 * Starts from the chest wall box and adds every other component that is large enough in both
 * dimensions and whose chest wall side edge lies within 3 pixels of the selected box's edge. It
 * turns off both trimming and downward extension in the parent.
 */
package com.syrobex.viewer.dicomstorage;

import java.awt.Rectangle;
import java.util.List;

/**
 * Adds components of a minimum size whose chest wall side edge lines up with that of the selected box.
 */
public class SameXStrategy extends ChestwallStrategy {
	private final int minLength;

	public SameXStrategy(Boolean fromLeft, double roiFraction, PixelDataSource image) {
		super(fromLeft, image, false, false);
		// Components must be at least this many pixels wide and high; a fraction of 0.25 gives
		// ceil(40.0) = 40, and near-zero fractions fall back to 10.
		minLength = roiFraction <= 1.0e-8 ? 10 : (int) Math.ceil(10.0 / roiFraction);
	}

	@Override
	public Rectangle selectBox(List boxes) {
		Rectangle maxRect = super.selectBox(boxes);
		if (maxRect == null) {
			return null;
		}

		int listSize = boxes.size();
		// A single box is already the result.
		if (listSize <= 1) {
			return maxRect;
		}

		Boolean fromLeft = getFromLeft();
		if (fromLeft == null) {
			return null;
		}

		int maxX = pickByTrim(maxRect.x, maxRect.x + maxRect.width);

		// The parent's selection sorted the list, so index 0 is the heaviest box and only the
		// others are tested.
		for (int i = 1; i < listSize; i++) {
			ComponentBox cbox = (ComponentBox) boxes.get(i);
			if (isLongEnough(cbox)) {
				if (isNear(maxX, pickByTrim(cbox.left, cbox.right))) {
					Rectangle box = cbox.getBounds();
					maxRect = maxRect.union(box);
				}
			}
		}

		return maxRect;
	}

	@Override
	public BoundingBoxProcessor.BoundingBoxSelectionStrategyId getStrategyId() {
		return BoundingBoxProcessor.BoundingBoxSelectionStrategyId.SameX2;
	}

	private boolean isNear(int x1, int x2) {
		return Math.abs(x1 - x2) <= 3;
	}

	private boolean isLongEnough(ComponentBox cbox) {
		return cbox.getWidth() >= minLength && cbox.getHeight() >= minLength;
	}
}
