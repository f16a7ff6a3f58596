/*
 * Picks the component with the most pixels and carries the trim flag, the side to trim from and
 * the size found while trimming, which subclasses use to place the expected edge.
 */
package com.syrobex.viewer.dicomstorage;

import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;

public class LargestBoxStrategy implements BoundingBoxStrategy {
	public Integer size = null;
	private final boolean trim;
	private final Boolean fromLeft;

	protected LargestBoxStrategy(boolean trim, Boolean fromLeft) {
		this.trim = trim;
		this.fromLeft = fromLeft;
	}

	@Override
	public Rectangle selectBox(List boxes) {
		if (boxes.isEmpty()) {
			return null;
		}
		// Sorts the caller's list in place, heaviest first, so subclasses can treat index 0 as the
		// chosen box.
		Collections.sort(boxes);
		return ((ComponentBox) boxes.get(0)).getBounds();
	}

	@Override
	public BoundingBoxProcessor.BoundingBoxSelectionStrategyId getStrategyId() {
		return trim ? BoundingBoxProcessor.BoundingBoxSelectionStrategyId.LargestBoxWithTrim
				: BoundingBoxProcessor.BoundingBoxSelectionStrategyId.LargestBox;
	}

	@Override
	public boolean isTrim() {
		return trim;
	}

	/**
	 * fromLeft is unboxed here, so it must not be null when this is called.
	 */
	protected int pickByTrim(int left, int right) {
		return fromLeft ? left : right;
	}

	protected Boolean getFromLeft() {
		return fromLeft;
	}

	@Override
	public boolean isSizeSet() {
		return size != null;
	}

	@Override
	public void setSize(Integer size) {
		this.size = size;
	}

	@Override
	public int getSize() {
		return size;
	}
}
