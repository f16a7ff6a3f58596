/*
 * Holds a box and the id of the strategy that chose it; the rectangle is copied on construction
 * and on every read, so callers cannot change the stored bounds.
 */
package com.syrobex.viewer.dicomstorage;

import java.awt.Rectangle;

public class BoundingBoxResult {
	private final Rectangle bounds;
	private final BoundingBoxProcessor.BoundingBoxSelectionStrategyId strategyId;

	public BoundingBoxResult(Rectangle boundingBox, BoundingBoxProcessor.BoundingBoxSelectionStrategyId strategyId) {
		this.bounds = new Rectangle(boundingBox);
		this.strategyId = strategyId;
	}

	public Rectangle getBounds() {
		return new Rectangle(bounds);
	}

	public BoundingBoxProcessor.BoundingBoxSelectionStrategyId getStrategyId() {
		return strategyId;
	}
}
